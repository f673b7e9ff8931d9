package com.belrevex.access.open.fastaccess.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a page (the message is its url) and a close button.
 */
public class WebViewDialog extends Dialog {

    public WebViewDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The url of the page to show. */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Builds the dialog, shows it and returns it. */
        public WebViewDialog create() {
            WebViewDialog dialog = new WebViewDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(20, 20, 20, 20);
            root.addView(titleView);

            WebView webView = new WebView(context);
            webView.setWebViewClient(new WebViewClient());
            if (message != null) {
                webView.loadUrl(message);
            }
            root.addView(webView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

            TextView close = new TextView(context);
            close.setText("关闭");
            close.setGravity(Gravity.CENTER);
            close.setPadding(20, 20, 20, 20);
            close.setOnClickListener(v -> dialog.dismiss());
            root.addView(close);

            dialog.setContentView(root, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 900));
            dialog.show();
            return dialog;
        }
    }
}
