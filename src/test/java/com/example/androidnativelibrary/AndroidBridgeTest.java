/*
 * Drives AndroidBridge's static entry points the way Unity would and checks the results on
 * Robolectric's shadows. Toasts and dialogs are read from ShadowToast and ShadowAlertDialog.
 * Messages meant for Unity are caught by pointing System.out at a buffer, because
 * UnityPlayer.UnitySendMessage prints each call as one line. setUp must run first so
 * UnityPlayer.currentActivity points at a live activity. The gallery tests go through pick, which
 * starts the chooser, answers it and runs the main looper so the result reaches FileUtils.getPath
 * and then Unity.
 */
package com.example.androidnativelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Each job through AndroidBridge as Unity calls it; what reaches Unity is read from the stand-in's printed lines. */
@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {

    /** Stands in for the device's media store: the row with _id n has the file /storage/DCIM/image<n>.jpg. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Only the query made by the media-document branch of FileUtils.getPath gets a row. Any
         * other query returns an empty cursor with the requested projection, so getDataColumn
         * finds no first row and throws. Example: the id "image:42" gives selectionArgs {"42"} and
         * the path /storage/DCIM/image42.jpg.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && "_id=?".equals(selection)) {
                cursor.addRow(new Object[]{"/storage/DCIM/image" + selectionArgs[0] + ".jpg"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Collects everything printed during a test, and assertSentToUnity searches it, so earlier
     * messages in the same test can still be found.
     */
    private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
    private PrintStream stdout;
    private Activity activity;

    @Before
    public void setUp() {
        stdout = System.out;
        // Autoflush is true so each println reaches the buffer at once; the real stream is kept in
        // stdout and put back in tearDown.
        System.setOut(new PrintStream(unity, true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The jobs use this static field as the host activity, so tearDown clears it again and
        // tests do not share an activity.
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        UnityPlayer.currentActivity = null;
    }

    private void assertSentToUnity(String method, String message) {
        // Must match the exact format that UnityPlayer.UnitySendMessage prints, with the game
        // object fixed as AndroidNativePluginGO.
        String line = "UnitySendMessage(AndroidNativePluginGO, " + method + ", " + message + ")";
        assertTrue("expected " + line + " in: " + unity, unity.toString().contains(line));
    }

    /**
     * Runs every task queued on the main looper, so work posted there, such as button callbacks
     * and picker results, is done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showToastIsLongOnlyForLengthOne() {
        AndroidBridge.ShowToast("Saved", 1);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        AndroidBridge.ShowToast("Hi", 0);
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void showMessageShowsOneButtonAndCannotBeCancelled() {
        AndroidBridge.ShowMessage("Title", "Body", "OK");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Body", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void confirmationDialougeSendsEachButtonToUnity() {
        AndroidBridge.ConfirmationDialouge("Quit", "Sure?", "Yes", "No");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The Unity message is checked only after idle, so it may arrive through the main looper
        // rather than during performClick.
        idle();
        assertSentToUnity("PositiveButtonPress", "On Yes Press");

        AndroidBridge.ConfirmationDialouge("Quit", "Sure?", "Yes", "No");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertSentToUnity("NegativeButtonPress", "On No Press");
    }

    @Test
    public void progressBarShowsThenDismisses() {
        // Dismissing before any progress dialog exists must not throw.
        AndroidBridge.DismissProgressBar();

        AndroidBridge.ShowProgressBar("Loading", "Wait", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading", shadowOf((AlertDialog) dialog).getTitle().toString());
        AndroidBridge.DismissProgressBar();
        assertFalse(dialog.isShowing());

        AndroidBridge.ShowProgressBar("Loading", "Wait", false);
        Dialog first = ShadowDialog.getLatestDialog();
        // A second ShowProgressBar while one is showing; a single DismissProgressBar must then
        // hide both the first dialog and the latest one.
        AndroidBridge.ShowProgressBar("Saving", "Wait", false);
        AndroidBridge.DismissProgressBar();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openToastActivityShowsLongToastOnCreate() {
        Robolectric.buildActivity(OpenToastActivity.class).create();
        assertEquals("Gallary Open", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    /** Opens the gallery, checks the picker it started, and answers it with resultCode and uri. */
    private void pick(int resultCode, Uri uri) {
        AndroidBridge.OpenGallary();
        idle();
        // The picker is wrapped in a chooser, so the ACTION_OPEN_DOCUMENT intent is read from the
        // chooser's EXTRA_INTENT.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A null uri sends no data intent, as a cancelled picker would; the result is delivered
        // against the chooser intent that was started.
        shadowOf(activity).receiveResult(started.intent, resultCode, uri == null ? null : new Intent().setData(uri));
        idle();
        // The helper fragment tagged OpenGallary must be gone once the result is handled, so a
        // later pick starts clean.
        assertNull(activity.getFragmentManager().findFragmentByTag("OpenGallary"));
    }

    @Test
    public void openGallarySendsThePathOfThePickedDocument() {
        // Registers MediaProvider under the media store authority, so getDataColumn's query on
        // EXTERNAL_CONTENT_URI reaches it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The document id "image:42" splits into row id "42", which MediaProvider turns into
        // /storage/DCIM/image42.jpg.
        pick(Activity.RESULT_OK, DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42"));
        assertSentToUnity("OnSuccess", "/storage/DCIM/image42.jpg");

        pick(Activity.RESULT_OK, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/cat.jpg"));
        // "primary:DCIM/cat.jpg" splits at the first colon only, which leaves "DCIM/cat.jpg". File
        // joins it to the external storage directory with one separator, which matches the "/"
        // that getPath inserts.
        assertSentToUnity("OnSuccess", new File(Environment.getExternalStorageDirectory(), "DCIM/cat.jpg").getPath());
    }

    @Test
    public void openGallaryReportsFailures() {
        pick(Activity.RESULT_CANCELED, null);
        assertSentToUnity("OnFailure", "Failed to pic the image");

        // This URI's query yields no row, so getDataColumn throws, and the test expects that
        // failure to reach Unity as "File Select Error".
        pick(Activity.RESULT_OK, Uri.parse("content://com.example.nothing/1"));
        assertSentToUnity("OnFailure", "File Select Error");

        // With no activity set, the check runs without idling, so the failure message must be sent
        // at once.
        UnityPlayer.currentActivity = null;
        AndroidBridge.OpenGallary();
        assertSentToUnity("OnFailure", "No Activity Found,Contact with Developer.");
    }
}
