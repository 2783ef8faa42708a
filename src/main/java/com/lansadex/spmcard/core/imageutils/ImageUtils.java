/*
 * Resolves an image Uri from the gallery or the camera to a file-system path. getRealPath tries
 * three cases in order: a file Uri returns its own path, a media documents-provider Uri is rebuilt
 * as a MediaStore image Uri, and any other content Uri is queried directly. queryData reads the
 * DATA column of the first row, and every miss yields null.
 */
package com.lansadex.spmcard.core.imageutils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片 Uri（相册选取或拍照）转为文件路径。
 */
public class ImageUtils {

    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // This check runs before the generic content branch because a documents Uri also has the
        // content scheme; here the document id is mapped to a MediaStore row.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 形如 "image:123"
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            // For example, document id "image:123" gives "123", and the Uri becomes
            // EXTERNAL_CONTENT_URI with /123 appended.
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
            return queryData(context, contentUri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            // An empty result makes moveToFirst false and leads to null; only the first row is
            // read.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any exception from the query or the read is printed, not thrown, and the method
            // returns null.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return above, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
