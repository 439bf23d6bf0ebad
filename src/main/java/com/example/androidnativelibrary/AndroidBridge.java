/*
 * Static helpers called from Unity show toasts, dialogs and a spinner over the current Unity
 * activity, and report results by sending messages back to the "AndroidNativePluginGO" object.
 * Picking an image runs through a fragment with no view. OpenGallary adds a new instance with its
 * tag set to 1, and onCreate then opens a document chooser. When the chooser returns,
 * onActivityResult removes the fragment and sends either the path from FileUtils.getPath or a
 * failure message. The progress dialog lives in one static field shared by all calls.
 */
package com.example.androidnativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class AndroidBridge extends Fragment {

    /**
     * onActivityResult matches this code to tell the chooser's result apart from others.
     */
    private static final int REQUEST_CODE_OpenGallary = 1;
    /**
     * Only OpenGallary sets this, to 1, before adding the fragment. Any other value makes onCreate
     * do nothing.
     */
    private int Required_Component_Tag = 0;
    private static final String GalleryTAG = "OpenGallary";
    /**
     * One shared dialog, so DismissProgressBar acts on whichever one was shown last.
     */
    private static ProgressDialog nDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding the fragment is what starts the pick, because the chooser opens as soon as the
        // fragment is created.
        OpenRequiredComponent();
    }

    private void OpenRequiredComponent()
    {
        if(Required_Component_Tag == 1)
        {
            Intent intent = new Intent();
            // ACTION_OPEN_DOCUMENT with the image MIME type and CATEGORY_OPENABLE limits the
            // choice to images that can be opened as a stream.
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The result comes back to this fragment's onActivityResult with request code 1.
            startActivityForResult(Intent.createChooser(intent, "Choose File"),REQUEST_CODE_OpenGallary);
        }

    }

    public static void OpenGallary()
    {
        Activity unityActivity = UnityPlayer.currentActivity;
        // With no current activity there is nowhere to attach the fragment, so Unity gets
        // OnFailure instead.
        if(unityActivity == null)
        {
            Notify("OnFailure","No Activity Found,Contact with Developer.");
        }
        else
        {
            AndroidBridge RequiredComponet = new AndroidBridge();
            // The tag must be set before commit, because onCreate reads it when the transaction
            // runs.
            RequiredComponet.Required_Component_Tag = 1;
            FragmentTransaction fragmentTransaction = unityActivity.getFragmentManager().beginTransaction();
            fragmentTransaction.add(RequiredComponet,GalleryTAG);
            fragmentTransaction.commit();
        }

    }

    //Show Toast Message.
    //Length = 1 for Long task. and other for short task at Toast Message.
    public static void ShowToast(String Message, int length) {

        // Only a value equal to Toast.LENGTH_LONG (1) gives a long toast. 0, 5 or -1 all fall back
        // to short.
        if (length == Toast.LENGTH_LONG) {
            Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), Message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
        }
    }

    //Custom Window with a custom button.
    public static void ShowMessage(String Title, String Message, final String buttonName) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, 0));
        builder.setTitle(Title);
        builder.setMessage(Message);

        // The listener is empty, so pressing the button only closes the dialog and Unity is never
        // told.
        builder.setPositiveButton(buttonName, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Not cancelable, so back or an outside tap won't close it; the user must press the
        // button.
        builder.setCancelable(false);
        builder.show();
    }

    //Custom Window with two custom for Confirmation.
    public static void ConfirmationDialouge(String Title, String Message, final String positiveButtonName, final String negativeButtonName) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity,
                0));

        builder.setTitle(Title);
        builder.setMessage(Message);

        builder.setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unity receives the label, e.g. "On Yes Press" for a button named "Yes".
                Notify("PositiveButtonPress", "On " + positiveButtonName + " Press");
            }
        });

        builder.setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Notify("NegativeButtonPress", "On " + negativeButtonName + " Press");
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    public static void ShowProgressBar(String Title, String Message, boolean Cancelable) {
        // Only the latest dialog is kept, so an earlier one is dismissed before it is replaced.
        DismissProgressBar();
        nDialog = new ProgressDialog(new ContextThemeWrapper(UnityPlayer.currentActivity, 0));
        nDialog.setMessage(Message);
            nDialog.setTitle(Title);
            // Indeterminate, because no progress values are ever set; it spins until
            // DismissProgressBar is called.
            nDialog.setIndeterminate(true);
            nDialog.setCancelable(Cancelable);
            nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            nDialog.show();
        
    }

    //Dismiss the ProgressBar When process finished.
    public static void DismissProgressBar() {
        // Exceptions are swallowed, so this is harmless before any dialog exists, when nDialog is
        // still null.
        try {
            nDialog.dismiss();
        } catch (Exception ex) {

        }
    }

    private static void Notify(String FuncionName, String MessageName) {
        // Unity calls method FuncionName with MessageName as its string argument on the scene
        // object with this name.
        UnityPlayer.UnitySendMessage("AndroidNativePluginGO", FuncionName, MessageName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        //Execute when OpenGallary Request Code are Equals.
        if (requestCode == REQUEST_CODE_OpenGallary) {

            // The fragment removes itself whatever the result, so each OpenGallary call leaves
            // nothing attached afterwards.
            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commit();

            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultData.getData().
            Uri uri = null;
            // A cancelled chooser gives a non-OK code and ends in the else branch below.
            if (resultCode == Activity.RESULT_OK && resultData != null) {
                uri = resultData.getData();

                Context context = getActivity().getApplicationContext();
                try {
                    //Get The Path of selected File.
                    final String path = FileUtils.getPath(context, uri);

                    Notify("OnSuccess", path);
                } catch (Exception ex) {
                    Notify("OnFailure", "File Select Error");
                }


            } else {
                Notify("OnFailure", "Failed to pic the image");
            }
        }
    }
}
