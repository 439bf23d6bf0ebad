// Stand-in for the Unity engine's UnityPlayer, which the host app brings and no registry serves.
// It holds only what this plug-in calls, and prints each message that would reach Unity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity that the Unity host runs in. */
    public static Activity currentActivity;

    /** Unity would call methodName on gameObject with message; this prints that call as one line. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }
}
