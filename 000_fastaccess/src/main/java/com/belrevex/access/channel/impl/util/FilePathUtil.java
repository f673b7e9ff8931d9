package com.belrevex.access.channel.impl.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belrevex.access.open.fastaccess.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a content:// or file:// uri into a file path that file APIs can open.
 */
public class FilePathUtil {

    /**
     * The file's own path when the provider reports one (the media store's "_data" column);
     * otherwise the content is copied into the app's cache directory and that copy's path is
     * returned. Null when the content cannot be read.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Logger.i("no _data column for " + uri + ": " + e.getMessage());
        }
        String name = uri.getLastPathSegment() == null ? "shared" : new File(uri.getLastPathSegment()).getName();
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Logger.e("cannot read " + uri + ": " + e.getMessage());
            return null;
        }
    }
}
