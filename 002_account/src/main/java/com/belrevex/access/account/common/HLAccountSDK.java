package com.belrevex.access.account.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.access.platform.library.AccessDynamicMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.MethodInvoke;
import com.access.platform.library.model.SdkViewFlag;
import com.access.platform.library.model.UserInfo;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.account.interf.HLAccountListener;
import com.belrevex.access.account.interf.HLExitCallback;
import com.belrevex.access.account.ui.AccountManagerFragment;
import com.belrevex.access.account.ui.AutoLoginActivity;
import com.belrevex.access.account.ui.DefaultLoginFragment;
import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.account.ui.HLSubAccountActivity;
import com.belrevex.access.account.ui.LoginPhoneFragment;
import com.belrevex.access.account.ui.QuickLoginFragment;
import com.belrevex.access.account.ui.RealNameFragment;
import com.belrevex.access.account.ui.WebviewActivity;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.util.List;

/**
 * The account SDK's entry: opens its screens (login, real name, account manager, sub accounts,
 * exit dialog), keeps the signed-in user and shows the floating ball while signed in. Login
 * results come from the platform through the channel, which calls {@link #loginResultInfoSuccess};
 * the game hears of the login from the framework, not from here.
 */
public class HLAccountSDK {

    private static final HLAccountSDK INSTANCE = new HLAccountSDK();

    /** The signed-in user, null when signed out. */
    public static UserInfo mUserInfo;

    /** Hears init, login failures and logout; set by {@link #init}. */
    public HLAccountListener mHLAccountListener;

    /** The game's activity: owner of the floating ball and the exit dialog. */
    private Activity mActivity;

    public static HLAccountSDK getInstance() {
        return INSTANCE;
    }

    /** Keeps the listener and the agreement pages of the platform config, then reports init success. */
    public void init(Activity activity, HLAccountListener listener) {
        mActivity = activity;
        mHLAccountListener = listener;
        Config.privacyAgreementUrl = AccessFetchMgr.fetchInstance().ServerDynamicVal("privacyAgreementUrl");
        Config.userAgreementUrl = AccessFetchMgr.fetchInstance().ServerDynamicVal("userAgreementUrl");
        Logger.i("HLAccountSDK init");
        listener.onInitSuccess();
    }

    /**
     * Opens the login: the saved-account list when this device has saved accounts, else one-key
     * login when the pre-fetch found the number, else phone/code login.
     */
    public void login(Activity activity, SdkViewFlag sdkViewFlag) {
        mActivity = activity;
        List<?> saved = AccessFetchMgr.fetchInstance().AuthVector();
        String fragment;
        if (saved != null && !saved.isEmpty()) {
            fragment = QuickLoginFragment.class.getName();
        } else if (Config.hasShanYanLogin) {
            fragment = DefaultLoginFragment.class.getName();
        } else {
            Config.showBackBtn = false;
            fragment = LoginPhoneFragment.class.getName();
        }
        Logger.i("login view " + sdkViewFlag + " -> " + fragment);
        openAccountActivity(activity, fragment);
    }

    /** A good login: keeps the user, closes the login screens and shows the floating ball. */
    public void loginResultInfoSuccess(UserInfo userInfo) {
        mUserInfo = userInfo;
        Logger.i("login success: " + userInfo);
        AbsActivityManager.getInstance().finishActivity(HLAccountActivity.class);
        AbsActivityManager.getInstance().finishActivity(AutoLoginActivity.class);
        final Activity owner = gameActivity();
        if (owner == null) {
            return;
        }
        HLFloatingBar bar = HLFloatingBar.newInstance(owner);
        bar.setFloatCilckListener(new HLFloatingBar.FloatCilckListener() {
            @Override
            public void onFloatClick() {
                WebviewActivity.start(owner);
            }
        });
        bar.show();
    }

    public void realName(Activity activity) {
        openAccountActivity(activity, RealNameFragment.class.getName());
    }

    public void manager(Activity activity) {
        openAccountActivity(activity, AccountManagerFragment.class.getName());
    }

    public void startSubAccount(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HLSubAccountActivity.start(activity);
            }
        });
    }

    /**
     * Hides the ball, drops the session at the platform (quietly: the listener is told here, once)
     * and tells the listener.
     */
    public void logout() {
        Activity owner = gameActivity();
        if (owner != null) {
            HLFloatingBar.newInstance(owner).hide();
        }
        mUserInfo = null;
        AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_LOGOUT);
        if (mHLAccountListener != null) {
            mHLAccountListener.onLogout();
        }
    }

    /** The exit dialog: exit reports onExitSuccess(kpId), cancel only closes it. */
    public void exit(final String kpId, final HLExitCallback callback) {
        final Activity activity = gameActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(ResUtils.getLayoutId("hl_sdk_exit"));
                dialog.findViewById(ResUtils.getViewId("hl_exit_btn")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onExitSuccess(kpId);
                    }
                });
                dialog.findViewById(ResUtils.getViewId("hl_cancel_btn")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    private void openAccountActivity(final Activity activity, String fragmentName) {
        final Bundle bundle = new Bundle();
        bundle.putString(HLBaseActivity.FRAGMENT_NAME, fragmentName);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HLAccountActivity.start(activity, bundle);
            }
        });
    }

    /** The activity given to init or login, else the one on top. */
    private Activity gameActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            return mActivity;
        }
        return AbsActivityManager.getInstance().getCurrentActivity();
    }
}
