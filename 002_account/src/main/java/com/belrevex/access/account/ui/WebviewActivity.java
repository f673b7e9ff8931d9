/*
 * Hosts the user-centre web page in an HLWebView and bridges it to the account SDK. initView ties
 * the progress bar to load progress and exposes HLJavascriptInterface to page script as
 * injectJavaMethod. It also registers two named bridge handlers, asks script for functionInJs, and
 * loads userCenterUrl from the server dynamic values. Page script can log out, close the page,
 * refresh an account by uid, or request the current token and uid. The token and uid are pushed
 * back only when the loaded page shares scheme, host and port with userCenterUrl. onActivityResult
 * passes a picked Uri back through mUploadMessage.
 */
package com.belrevex.access.account.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessUserMgr;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.IWebCallback;
import com.belrevex.access.account.interf.IWebHandler;
import com.belrevex.access.account.utils.HLWebViewClient;
import com.belrevex.access.account.view.HLWebView;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class WebviewActivity extends HLBaseActivity {

    ImageView mCloseBtn;

    ProgressBar mProgressBar;

    HLWebView mWebView;

    /**
     * Pending file-chooser callback; onActivityResult delivers a value to it at most once and then
     * clears it.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that onActivityResult matches before answering mUploadMessage.
     */
    int RESULT_CODE = 0;

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_webview_activity");
    }

    @Override
    public void initData(String des) {

    }

    @Override
    public void initView() {

        mCloseBtn = findViewById(ResUtils.getViewId("hl_account_webview_btn"));
        mProgressBar = findViewById(ResUtils.getViewId("hl_account_webview_progressbar"));
        mWebView = findViewById(ResUtils.getViewId("hl_account_webview_content"));

        /*
         * 定义WebViewClient对象。用来处理页面跳转、加载事件通知等
         */
        mWebView.setWebViewClient(new HLWebViewClient(mWebView));

        /*
         * WebChromeClient是辅助WebView处理Javascript的对话框、网站图标、网站标题、加载进度等
         */
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so a new load after
                // completion brings the bar back.
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });


        // Page script reaches the HLJavascriptInterface methods through the window object named
        // injectJavaMethod.
        mWebView.addJavascriptInterface(new HLJavascriptInterface(), "injectJavaMethod");

        //供h5调用的submitFromWeb方法
        mWebView.registerHandler("submitFromWeb", new IWebHandler() {
            @Override
            public void handler(String data, IWebCallback webCallback) {
                // Both registered handlers only log the incoming data and reply with a fixed
                // string; this Logout handler does not call the SDK, unlike
                // HLJavascriptInterface.Logout.
                Logger.i("web传过来的参数：" + data);

                //app处理完成之后，返回调用结果
                webCallback.onCallback("这是java执行的结果");
            }
        });

        //供h5调用的Logout方法
        mWebView.registerHandler("Logout", new IWebHandler() {
            @Override
            public void handler(String data, IWebCallback webCallback) {
                Logger.i("web传过来的参数：" + data);
                webCallback.onCallback("这是java执行的结果");
            }
        });

        //调用js代码 functionInJs为函数名
        mWebView.callHandler("functionInJs", "jsonStrParams", new IWebCallback() {
            @Override
            public void onCallback(String data) {
                // This call is made in initView before the page is loaded, and its reply is only
                // logged.
                Logger.i("web传回来的结果：" + data);
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 关闭当前页面
                WebviewActivity.this.finish();
            }
        });

        // The same key is read again by isUserCenterPage on every CallInfo, so both use whatever
        // value the server holds at that moment.
        String centerUrl = AccessFetchMgr.fetchInstance().ServerDynamicVal("userCenterUrl");

        Logger.i("webview url:" + centerUrl);
        mWebView.loadUrl(centerUrl);
    }


    @Override
    public int replaceViewId() {
        return 0;
    }

    @Override
    public void showCloseBtn() {

    }

    public void onClick(View v) {

    }

    /**
     * Starts the activity with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WebviewActivity.class);
        context.startActivity(starter);
    }

    private boolean isUserCenterPage(String url) {
        String centerUrl = AccessFetchMgr.fetchInstance().ServerDynamicVal("userCenterUrl");
        if (url == null || centerUrl == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri center = Uri.parse(centerUrl);
        return center.getScheme() != null && center.getScheme().equalsIgnoreCase(page.getScheme())
                && center.getHost() != null && center.getHost().equalsIgnoreCase(page.getHost())
                && center.getPort() == page.getPort();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the RESULT_CODE request is handled; a missing intent or a result other than
        // RESULT_OK delivers null, so the callback is still answered.
        if (requestCode == RESULT_CODE)
        {
            if (null == mUploadMessage)
            {
                return;
            }

            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);

            // Cleared so the same callback is never answered twice.
            mUploadMessage = null;

        }
    }


    public class HLJavascriptInterface {

        //退出账号
        @JavascriptInterface
        public void Logout() {
            Logger.i("webview执行登出");
            // Logs out through the SDK singleton and then closes this screen.
            HLAccountSDK.getInstance().logout();
            WebviewActivity.this.finish();
        }

        //向webview回传数据
        @JavascriptInterface
        public void CallInfo() {
            Logger.i("向webview发送用户数据：" + mWebView);
            // JavascriptInterface接口的方法也是执行在子线程中，不能执行UI操作，此处切入主UI线程
            WebviewActivity.this.runOnUiThread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {
                    try {
                        // getUrl is read here on the UI thread; a page outside the user centre
                        // receives no token.
                        if (!isUserCenterPage(mWebView.getUrl())) {
                            Logger.e("当前页面不属于用户中心，不发送用户数据");
                            return;
                        }
                        if (HLAccountSDK.mUserInfo != null) {
                            Logger.i("当前用户信息：" + HLAccountSDK.mUserInfo.toString());
                            // The access token is placed inside single quotes in the script, while
                            // setAccount receives the uid unquoted as both of its arguments.
                            mWebView.evaluateJavascript("javascript:setTokenInfo('"+HLAccountSDK.mUserInfo.getAccessToken()+"')", null);
                            mWebView.evaluateJavascript("javascript:setAccount("+HLAccountSDK.mUserInfo.getUid()+","+HLAccountSDK.mUserInfo.getUid()+")", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //切换账号
        @JavascriptInterface
        public void SwitchAccount() {
            // Only logs; no account switch is performed here.
            Logger.i("webview切换账号");
        }

        //关闭界面
        @JavascriptInterface
        public void ClosePage() {
            Logger.i("webview关闭界面");
            WebviewActivity.this.finish();
        }

        @JavascriptInterface
        public void RefreshAccount(String uid) {
            Logger.i("webview通知回调RefreshAccount:" + uid);
            Long mUid;

            // A uid that does not parse as a long, including null, is logged and ignored and the
            // page stays open; a valid one refreshes that account and then closes the activity.
            try{
                 mUid = Long.parseLong(uid);
            }catch(Exception e){
                Logger.e("uid类型转换异常:"+e.getMessage());
                return;
            }
            AccessUserMgr.userInstance().RefreshAccount(mUid);
            WebviewActivity.this.finish();

        }
    }


}
