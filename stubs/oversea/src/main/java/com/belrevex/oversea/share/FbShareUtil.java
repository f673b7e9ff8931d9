// Stand-in for the overseas SDK's Facebook share helper: checks the input, shares through the Facebook app's share intent.
package com.belrevex.oversea.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.belrevex.oversea.listener.ShareListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bad input, or no Facebook app to take the intent, fails at once; otherwise the share is started for
 * a result and {@link #onActivityResult} reports it (RESULT_OK → success, else cancel). Files go out
 * through the FileProvider "&lt;package&gt;.provider"; images are written to the cache dir "fb_share/".
 */
public final class FbShareUtil {
    public static final Companion Companion = new Companion();
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final int REQUEST_CODE = 0xFB5;
    private static FbShareUtil instance;
    private Context context;
    private ShareListener pending;

    public static final class Companion {
        private Companion() {
        }

        public synchronized FbShareUtil getInstance(Context context) {
            if (instance == null) {
                instance = new FbShareUtil();
            }
            instance.context = context;
            return instance;
        }
    }

    private FbShareUtil() {
    }

    public void shareLink(String title, String url, String hashtag, ShareListener listener) {
        if (!URLUtil.isNetworkUrl(url)) {
            listener.onFailed("link url is invalid: " + url);
            return;
        }
        // The Facebook app is known to drop text pre-filled through EXTRA_TEXT, so the hashtag
        // joined onto the url here may not reach the post; the Facebook SDK's share content
        // carries a hashtag in a field of its own.
        String text = TextUtils.isEmpty(hashtag) ? url : url + " " + hashtag;
        send(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text), listener);
    }

    public void shareImage(String text, List<Bitmap> images, ShareListener listener) {
        if (images == null || images.isEmpty() || images.contains(null)) {
            listener.onFailed("image is empty or unreadable!");
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        File dir = new File(context.getCacheDir(), "fb_share");
        dir.mkdirs();
        try {
            for (int i = 0; i < images.size(); i++) {
                File file = new File(dir, "share_" + i + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    images.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                uris.add(uriOf(file));
            }
        } catch (IOException | IllegalArgumentException e) {
            listener.onFailed("image could not be shared: " + e.getMessage());
            return;
        }
        send(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).putExtra(Intent.EXTRA_TEXT, text), listener);
    }

    public void shareVideo(String videoPath, String content, String title, String contentTitle, ShareListener listener) {
        File video = TextUtils.isEmpty(videoPath) ? null : new File(videoPath);
        if (video == null || !video.isFile()) {
            listener.onFailed("video file not found: " + videoPath);
            return;
        }
        Uri uri;
        try {
            uri = uriOf(video);
        } catch (IllegalArgumentException e) {
            listener.onFailed("video could not be shared: " + e.getMessage());
            return;
        }
        send(new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(contentTitle) ? title : contentTitle)
                .putExtra(Intent.EXTRA_TEXT, content), listener);
    }

    /** Reports a share started here; other request codes are left alone. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareListener listener = pending;
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        pending = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onSuccess();
        } else {
            listener.onCancel();
        }
    }

    private Uri uriOf(File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    private void send(Intent intent, ShareListener listener) {
        intent.setPackage(FACEBOOK_PACKAGE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity) || intent.resolveActivity(context.getPackageManager()) == null) {
            listener.onFailed("Facebook app is not installed");
            return;
        }
        pending = listener;
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }
}
