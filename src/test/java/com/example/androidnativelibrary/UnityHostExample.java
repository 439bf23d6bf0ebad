/*
 * Runs each AndroidBridge job once, in order, as a Unity script would. It prints what Android
 * shows and lets UnityPlayer print each message bound for Unity. Dialog buttons are clicked and
 * the picker is answered directly through Robolectric shadows, with the main looper idled
 * afterwards so queued callbacks finish.
 */
package com.example.androidnativelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Unity's part, with Robolectric as the Android host: calls each job as a Unity script would,
 * does what a person and the picker do, and lets the UnityPlayer stand-in print what reaches Unity.
 * Not a test; run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every job below runs against this activity, and the gallery step later reads the
        // activity it started from here.
        UnityPlayer.currentActivity = activity;

        AndroidBridge.ShowToast("Level saved", 1);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        AndroidBridge.ShowMessage("Welcome", "Tap OK to start", "OK");
        print(ShadowAlertDialog.getLatestAlertDialog());

        AndroidBridge.ConfirmationDialouge("Quit", "Leave the game?", "Yes", "No");
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        print(confirmation);
        // Pressing Yes should print a PositiveButtonPress line once the looper is idled below.
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AndroidBridge.ShowProgressBar("Loading", "Please wait", false);
        print(ShadowAlertDialog.getLatestAlertDialog());
        AndroidBridge.DismissProgressBar();
        // Prints false if DismissProgressBar hid the dialog that ShowProgressBar just opened.
        System.out.println("Progress showing: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());

        AndroidBridge.OpenGallary();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the chooser intent; the document picker sits inside it as EXTRA_INTENT, which is
        // printed next.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("Picker: " + picker.getParcelableExtra(Intent.EXTRA_INTENT));
        Intent picked = new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/photo.jpg"));
        // Answers the chooser with an external storage document. getPath turns the id
        // "primary:DCIM/photo.jpg" into the external storage directory plus /DCIM/photo.jpg, which
        // should reach Unity after the idle below.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(AlertDialog dialog) {
        // The title and message come from the shadow, since AlertDialog has no public getters for
        // them.
        System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
    }
}
