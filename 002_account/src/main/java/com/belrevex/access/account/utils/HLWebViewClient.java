package com.belrevex.access.account.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrevex.access.account.view.HLWebView;
import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * Keeps http(s) pages inside the HLWebView, hands other schemes (apps, tel:, mailto:) to the
 * system, and puts the bridge into every page that has loaded.
 */
public class HLWebViewClient extends WebViewClient {

    private final HLWebView mWebView;

    public HLWebViewClient(HLWebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Logger.e("no app for " + uri);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView.onPageLoaded();
    }
}
