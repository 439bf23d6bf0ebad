package com.example.androidnativelibrary;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the URI that the document picker returned into a file-system path for Unity.
 */
public class FileUtils {

    public static String getPath(Context context, Uri uri) {
        // A file URI already carries the path, so the content resolver is not asked.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        //External storage document: the id is "primary:<relative path>".
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Limit 2 keeps later colons in the path: "primary:DCIM/a:b.jpg" gives "DCIM/a:b.jpg".
            // An id with no colon throws here. Other volumes fall through to the query at the end.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        }

        //Media document: the id is "image:<row id>" in the media store's images.
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Whatever comes before the colon, only the images table is searched, by the number
            // after it.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
        }

        return getDataColumn(context, uri, null, null);
    }

    // Throws when there is no cursor, no row or no _data column, so no path can be had.
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // The cursor is closed on every exit, including the throw below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalArgumentException("No file path for " + uri);
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }
}
