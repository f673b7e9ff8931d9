// Stand-in for the overseas SDK's system share helper: Android's own share sheet (ACTION_SEND chooser).
package com.belrevex.oversea.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Text or one file (a content uri, e.g. from the app's FileProvider) through the share chooser. */
public final class SystemShareUtil {
    public static final SystemShareUtil INSTANCE = new SystemShareUtil();

    private SystemShareUtil() {
    }

    public void shareText(Activity activity, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, title));
    }

    /** The type comes from the content provider (by the file's extension), else any type. */
    public void sharePhoto(Activity activity, String title, Uri uri) {
        String type = activity.getContentResolver().getType(uri);
        Intent send = new Intent(Intent.ACTION_SEND).setType(type == null ? "*/*" : type)
                .putExtra(Intent.EXTRA_STREAM, uri).putExtra(Intent.EXTRA_SUBJECT, title)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
