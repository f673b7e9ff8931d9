package com.belrevex.access.account.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.access.platform.library.AccessConfigMgr;
import com.access.platform.library.AccessDynamicMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.AccountType;
import com.access.platform.library.model.MethodInvoke;
import com.access.platform.library.model.OrderInfo;
import com.access.platform.library.model.PayType;
import com.access.platform.library.model.SdkViewFlag;
import com.access.platform.library.model.UserInfo;
import com.access.platform.library.model.notify.CoreNotify;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.account.interf.HLAccountListener;
import com.belrevex.access.account.interf.HLExitCallback;
import com.belrevex.access.account.model.HLLoginResult;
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
import com.belrevex.access.open.fastaccess.utils.SPUtils;

import java.util.List;
import java.util.Map;

/**
 * The account SDK's entry: opens its screens (login, real name, account manager, sub accounts,
 * exit dialog), keeps the signed-in user and shows the floating ball while signed in. Login
 * results come from the platform through the channel, which calls {@link #loginResultInfoSuccess};
 * the game hears of the login from the framework, not from here. Without the framework (no
 * platform sink registered at init) this SDK hears the platform itself and tells its listener.
 */
public class HLAccountSDK {

    private static final HLAccountSDK INSTANCE = new HLAccountSDK();

    /** SPUtils flag: a good login's account signs in by itself at the next login, until a logout. */
    private static final String AUTO_LOGIN = "hl_auto_login";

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
        if (AccessConfigMgr.cfgInstance().GetNotify() == null) {
            AccessConfigMgr.cfgInstance().SetNotify(new AccountSink());
        }
        listener.onInitSuccess();
    }

    /**
     * Opens the login: auto login while the last good login's account is kept, else the
     * saved-account list when this device has saved accounts, else one-key login when the
     * pre-fetch found the number, else phone/code login.
     */
    public void login(final Activity activity, SdkViewFlag sdkViewFlag) {
        mActivity = activity;
        List<?> saved = AccessFetchMgr.fetchInstance().AuthVector();
        boolean hasSaved = saved != null && !saved.isEmpty();
        if (hasSaved && SPUtils.getInstance().getStatus(AUTO_LOGIN)) {
            Logger.i("login view " + sdkViewFlag + " -> auto login");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AutoLoginActivity.start(activity);
                }
            });
            return;
        }
        String fragment;
        if (hasSaved) {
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

    /** A good login: keeps the user for auto login, closes the login screens and shows the floating ball. */
    public void loginResultInfoSuccess(UserInfo userInfo) {
        mUserInfo = userInfo;
        SPUtils.getInstance().setStatus(AUTO_LOGIN, true);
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
        logoutSuccess();
        AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_LOGOUT);
        if (mHLAccountListener != null) {
            mHLAccountListener.onLogout();
        }
    }

    /** The user is signed out (here or on the platform side): the auto-login account is no longer kept. */
    public void logoutSuccess() {
        mUserInfo = null;
        SPUtils.getInstance().setStatus(AUTO_LOGIN, false);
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

    /** The platform's answers while no framework sink is registered, on the UI thread. */
    private final class AccountSink implements CoreNotify {
        @Override
        public void LoginSuccess(final UserInfo userInfo) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginResultInfoSuccess(userInfo);
                    HLLoginResult result = new HLLoginResult();
                    result.setUid(String.valueOf(userInfo.getUid()));
                    result.setAccessToken(userInfo.getAccessToken());
                    result.setChannel(AccessFetchMgr.fetchInstance().LocalConfigVal("channel"));
                    result.setChannelUid(String.valueOf(userInfo.getUid()));
                    mHLAccountListener.onLoginSuccess(result);
                }
            });
        }

        @Override
        public void LoginFailure(final String reason) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHLAccountListener.onLoginFailed(reason);
                }
            });
        }

        @Override
        public void LogoutSuccess() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logoutSuccess();
                    mHLAccountListener.onLogout();
                }
            });
        }

        @Override
        public void CloseDialog(boolean cancel) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AbsActivityManager.getInstance().finishOthers(mActivity);
                }
            });
        }

        @Override
        public void InitResult(boolean success, String msg) {}

        @Override
        public void RealNameResult(boolean success, String msg) {}

        @Override
        public void CheckPayOk(List<PayType> payTypes) {}

        @Override
        public void CreateOrderSuccess(PayType payType, OrderInfo orderInfo) {}

        @Override
        public void PayResult(boolean success, String orderId, String msg) {}

        @Override
        public void GoodsResult(List<Map<String, String>> goods) {}

        @Override
        public void ChannelAuth(AccountType accountType) {}

        @Override
        public void Binding(AccountType accountType, boolean success) {}
    }

    /** The activity given to init or login, else the one on top. */
    private Activity gameActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            return mActivity;
        }
        return AbsActivityManager.getInstance().getCurrentActivity();
    }
}
