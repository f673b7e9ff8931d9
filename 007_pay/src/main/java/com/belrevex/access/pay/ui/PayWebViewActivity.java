package com.belrevex.access.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.access.platform.library.AccessPayMgr;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;

/**
 * The H5 pay page (WeChat H5 pay): loads the order's pay url in a WebView and hands app links
 * (weixin://...) to the system. When the page is closed, the platform finishes the channel order;
 * its answer reaches the game's payment listener through the framework.
 */
public class PayWebViewActivity extends Activity {

    public static final String EXTRA_URL = "hl_pay_url";

    private WebView mWebView;

    public static void start(Activity activity, String url) {
        Intent starter = new Intent(activity, PayWebViewActivity.class);
        starter.putExtra(EXTRA_URL, url);
        activity.startActivity(starter);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    ToastUtils.toast("请先安装微信客户端~");
                }
                return true;
            }
        });
        setContentView(mWebView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        Logger.i("H5 pay url: " + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
        if (isFinishing()) {
            Logger.i("H5 pay page closed, finishing the channel order");
            AccessPayMgr.payInstance().FinishChannelOrder();
        }
    }
}
