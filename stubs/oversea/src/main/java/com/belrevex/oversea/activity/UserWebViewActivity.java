// Stand-in for the overseas SDK's web page screen (user centre, customer service): a WebView showing the url.
package com.belrevex.oversea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the page given by {@link Companion#startUserCenter}; links open in the same view. */
public class UserWebViewActivity extends Activity {
    public static final Companion Companion = new Companion();
    static final String EXTRA_URL = "url";

    public static final class Companion {
        private Companion() {
        }

        /** Opens the page; an empty url is refused with a log line. */
        public void startUserCenter(Activity activity, String url) {
            if (TextUtils.isEmpty(url)) {
                Log.w("UserWebViewActivity", "url is empty");
                return;
            }
            activity.startActivity(new Intent(activity, UserWebViewActivity.class).putExtra(EXTRA_URL, url));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
