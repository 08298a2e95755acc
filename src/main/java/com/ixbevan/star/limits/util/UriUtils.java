/*
 * Resolves a picked image Uri to a file path in three ways, tried in order: a file Uri gives its
 * own path, a media-provider document is looked up by id in the external images table, and any
 * other content Uri is queried directly. Both lookups read the DATA column through queryData, and
 * every failure ends in null.
 */
package com.ixbevan.star.limits.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtils {

    /**
     * File path of a picked image: a file Uri, a media document or a MediaStore content Uri.
     * Returns null when the Uri names no file on the device.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris also use the content scheme, so this test must come before the generic
        // content branch, which would otherwise query the document Uri itself.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Document ids look like "image:42".
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            // The id part of the document id selects the row by _ID in the external images table.
            return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path; a null cursor or an empty result
        // falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // Any error, including a missing DATA column, is logged and ends as null rather than
            // thrown.
            e.printStackTrace();
        }
        return null;
    }
}
