/*
 * Lets a returning user log in with one of the saved accounts, or move to phone login. initView
 * binds the views, applies localized texts and button colours, and loads the saved account list
 * into historyAccounts. initData relies on that list: it shows the first account and wires the
 * clicks. currentIndex picks which saved account the login button authenticates, and the drop-down
 * popup changes it. Deleting the last account from the popup leaves for another login screen, and
 * token auth runs on a background pool.
 */
package com.belrevex.access.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.access.platform.library.AccessDynamicMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessUserMgr;
import com.access.platform.library.model.Account;
import com.access.platform.library.model.SdkViewFlag;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.utils.ColorUtils;
import com.belrevex.access.account.view.HLTextView;
import com.belrevex.access.account.view.MorePopWindow;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;
import com.belrevex.access.open.fastaccess.view.WebViewDialog;

import java.util.List;

/**
 * 快速登录
 * 1.历史登录的直接显示
 * 2.首次登录的，显示其他登录的手机号码登录
 */
@SuppressLint("ValidFragment")
public class QuickLoginFragment extends HLBaseFragment {

    /**
     * 登录
     */
    private Button mLoginBtn;

    /**
     * 其他登录
     */
    private TextView mOtherLogin;

    /**
     * 账号信息
     */
    private HLTextView mHLTextView;

    /**
     * 弹框
     */
    private MorePopWindow mPopWindow;
    /**
     * Index into historyAccounts of the account the login button authenticates; initData resets it
     * to 0, a popup selection sets it and a delete keeps it on the account the field shows.
     */
    private int currentIndex = 0;

    //警告、认证、服务条款数据支持已webview框的形式展现
    private static WebViewDialog.Builder webViewDialogBuilder;


    /**
     * 正常的背景色效果
     */
    private String mButton_background_default_color;

    /**
     * 不可用的背景色
     */
    private String mButton_background_unable_color;

    /**
     * 按压的背景色
     */
    private String mButton_background_presed_color;

    //文字背景
    private StateListDrawable mLoginBg;

    /**
     * Saved accounts returned by AuthVector in initView; onDeleted removes entries from this same
     * list, so later lookups by index see the shorter list.
     */
    private List<Account> historyAccounts;

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_quicklogin_fragment");
    }

    @Override
    public void initView(View view) {
        showBtnBack(false);
        showBtnClose(true);
        LinearLayout hl_account_quicklogin_fragment = view.findViewById(ResUtils.getViewId("hl_account_quicklogin_fragment"));

        mHLTextView = view.findViewById(ResUtils.getViewId("hl_account_quicklogin_account"));
        mOtherLogin = view.findViewById(ResUtils.getViewId("hl_account_quicklogin_other"));
        mLoginBtn = view.findViewById(ResUtils.getViewId("hl_account_quicklogin_login"));

        //多语言适配
        AccessFetchMgr.fetchInstance().LocalizationDes("background_color_view");

        String enterGame = AccessFetchMgr.fetchInstance().LocalizationDes("enterGame");
        Logger.i("多语言适配:enterGame:" + enterGame);
        if (!TextUtils.isEmpty(enterGame)) {
            mLoginBtn.setText(enterGame);
        }

        //按钮颜色适配
        mButton_background_default_color = AccessFetchMgr.fetchInstance().LocalizationDes("button_background_default_color");
        mButton_background_unable_color = AccessFetchMgr.fetchInstance().LocalizationDes("button_background_unable_color");
        mButton_background_presed_color = AccessFetchMgr.fetchInstance().LocalizationDes("button_background_pressed_color");

        // Each colour falls back to a built-in hex value when localization returns null or empty,
        // so the default colour is never empty and the button always gets the state background
        // below.
        if (TextUtils.isEmpty(mButton_background_default_color))
            mButton_background_default_color = "4899D0";
        if (TextUtils.isEmpty(mButton_background_unable_color))
            mButton_background_unable_color = "BCCED7";
        if (TextUtils.isEmpty(mButton_background_presed_color))
            mButton_background_presed_color = "1992CF";

        Logger.i("颜色适配:button_background_color:" + mButton_background_default_color);

        if (!TextUtils.isEmpty(mButton_background_default_color)) {
            // Builds the button background from the default colour for the normal state and the
            // pressed colour for the pressed state.
            mLoginBg = ColorUtils.getStateListDrawable(mButton_background_default_color, mButton_background_presed_color);
            mLoginBtn.setBackground(mLoginBg);
        }


        String otherLogin = AccessFetchMgr.fetchInstance().LocalizationDes("otherLogin");
        Logger.i("多语言适配:otherLogin:" + otherLogin);
        if (!TextUtils.isEmpty(otherLogin)) {
            mOtherLogin.setText(otherLogin);
        }

        // 显示快速登录页面
        historyAccounts = AccessFetchMgr.fetchInstance().AuthVector();
        //服务端Server dynamic 信息给提示
        //服务端动态信息验证
        AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.ACCOUNT_LIST_LOGIN);
        // The ACCOUNT_LIST_LOGIN flag is opened and then closed straight away, both during view
        // setup.
        AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.ACCOUNT_LIST_LOGIN);
    }

    @Override
    public void initData() {
        currentIndex = 0;
        // Shows the first saved account's passport, matching currentIndex 0; with an empty list
        // the account field is left unset.
        if (historyAccounts.size() > 0) {
            mHLTextView.setAccount(historyAccounts.get(0).getPassport());
        }
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastDoubleClick flags under the quickLogin key are ignored.
                if (!ViewUtils.isFastDoubleClick("quickLogin")) {
                    ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the cached pool, off the UI thread; currentIndex is read
                            // when the task runs, so a popup selection made before then changes
                            // which uid is authenticated.
                            AccessUserMgr.userInstance().TokenAuth(historyAccounts.get(currentIndex).getUid());
                        }
                    });
                }
            }
        });

        mHLTextView.setImgClickListener(new HLTextView.OnRightImgClickListener() {
            @Override
            public void onImgClick() {
                handlePopWindow();
            }
        });

        mOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtils.isFastDoubleClick("quickOtherLogin")) {
                    // Set before switching so the phone login screen shows a back button; the
                    // last-account deletion path sets it to false instead.
                    Config.showBackBtn = true;
                    QuickLoginFragment.this.chargeFragment(new LoginPhoneFragment());
                }
            }
        });
    }

    /**
     * 点击下拉框后处理登录
     */
    private void handlePopWindow() {
        // The popup is built once, sized to the account field's width and given the account list,
        // and is then reused on every later open.
        if (mPopWindow == null) {
            mPopWindow = new MorePopWindow(getActivity(), mHLTextView.getWidth(), historyAccounts);
        }
        mPopWindow.showPopupWindow(mHLTextView);
        // The click listener is set again on every open.
        mPopWindow.setPopuClickListener(new MorePopWindow.PopuClickListener() {
            @Override
            public void onSelected(int index) {
                // Choosing index 2, for example, makes the next login tap authenticate
                // historyAccounts.get(2).getUid() and shows that account's passport.
                currentIndex = index;
                mHLTextView.setAccount(historyAccounts.get(index).getPassport());
            }

            /**
             * 更改删除后的信息
             */
            @Override
            public void onDeleted(int index, boolean isRefresh) {
                // The uid is read and removed on the platform side first, while the index still
                // points at the account being deleted.
                AccessDynamicMgr.dynamicInstance().RemoveAccount(historyAccounts.get(index).getUid());

                historyAccounts.remove(index);
                // With no accounts left, goes to DefaultLoginFragment when Config.hasShanYanLogin
                // is set, otherwise to phone login with the back button turned off.
                if (historyAccounts.size() == 0) {
                    if (Config.hasShanYanLogin) {
                        chargeFragment(new DefaultLoginFragment());
                    } else {
                        Config.showBackBtn = false;
                        chargeFragment(new LoginPhoneFragment());
                    }
                } else if (isRefresh) {
                    // When the popup asks for a refresh, the field shows the first remaining
                    // account.
                    currentIndex = 0;
                    mHLTextView.setAccount(historyAccounts.get(0).getPassport());
                } else if (index < currentIndex) {
                    currentIndex--;
                }
            }
        });
    }

    /**
     * Creates a WebViewDialog that has the url as its message and the given title, and keeps the
     * builder in the static field.
     */
    private static void showWebViewDialog(Context context, String title, String url) {
        webViewDialogBuilder = new WebViewDialog.Builder(context);
        webViewDialogBuilder.setMessage(url);
        webViewDialogBuilder.setTitle(title);
        webViewDialogBuilder.create();
    }
}
