/*
 * All of the game's calls go through one channel object held in sChannel, so init must succeed
 * first; until then each call that takes a listener reports "FastSdk not initialised" or stays
 * silent. Start-up runs in a fixed order: load the channel class, check the config asset, copy the
 * stored listeners and OAID into it, register the platform sink, then call the channel's
 * applicationInit. The channel's initFinish leads to initFinished, which tells the game and asks
 * the platform for its config. The platform's answer comes to InitResult and, on success, to
 * loadSystemSuccess.
 */
package com.belrevex.access.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.access.platform.library.AccessConfigMgr;
import com.access.platform.library.AccessDataMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.AccountType;
import com.access.platform.library.model.OrderInfo;
import com.access.platform.library.model.PayType;
import com.access.platform.library.model.SdkViewFlag;
import com.access.platform.library.model.UserInfo;
import com.access.platform.library.model.notify.CoreNotify;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.GoodsInfo;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLAccountListener;
import com.belrevex.access.open.fastaccess.interf.HLDeepLinkListener;
import com.belrevex.access.open.fastaccess.interf.HLPaymentListener;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.interf.HLSystemListener;
import com.belrevex.access.open.fastaccess.utils.AppUtils;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game's API. init loads the channel part (com.belrevex.access.channel.impl.AccessChannelImpl)
 * by name and registers the one platform sink; the game's calls and the platform's events become
 * the channel's hooks. Platform events reach the channel and the game on the main thread.
 */
public final class FastSdk {
    public static final String CHANNEL_CLASS = "com.belrevex.access.channel.impl.AccessChannelImpl";
    /** The first login view: a SdkViewFlag name in the local config. */
    public static final String LOGIN_VIEW_KEY = "loginView";

    /** The game's payment listener of the last pay or goods query (the channels' pay helpers read it). */
    public static HLPaymentListener hlPaymentListener;

    /**
     * Bound to the main looper, so runOnMain can post platform callbacks that arrive on other
     * threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Set only after init passes both the class load and the config check, so a failed init keeps
     * whatever channel an earlier init left here.
     */
    private static AbstractChannelInterfaceImpl sChannel;
    private static Activity sActivity;
    /**
     * Held until init copies it into the channel. The setter also writes it into a channel that
     * already exists, so the order of calls does not matter.
     */
    private static HLDeepLinkListener sDeepLinkListener;
    private static String sOaid;
    /** Set once the channel called initFinish: from then on the platform's config result counts. */
    private static volatile boolean sInitFinished;

    /**
     * Only static members, so the constructor is private.
     */
    private FastSdk() {
    }

    /** Sets up the SDK: the system listener hears onInitSuccess or onInitFailed. */
    public static void init(Activity activity, HLSystemListener listener) {
        // Stored before any check, so even a failed init records the activity. CloseDialog keeps
        // this activity when it finishes the others.
        sActivity = activity;
        // Reset so that a repeated init ignores config results until the new channel calls
        // initFinish again.
        sInitFinished = false;
        AbsActivityManager.getInstance().register(activity.getApplication());
        // The activity already exists, so the lifecycle callbacks just registered never saw its
        // creation. It is pushed here so the tracker knows it at once.
        AbsActivityManager.getInstance().popActivity(activity);
        AbstractChannelInterfaceImpl channel;
        try {
            // Needs a no-argument constructor. A missing class is a ReflectiveOperationException
            // and a class that does not extend the base is a ClassCastException; both are reported
            // through onInitFailed.
            channel = (AbstractChannelInterfaceImpl) Class.forName(CHANNEL_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Logger.e("channel " + CHANNEL_CLASS + " not loaded: " + e);
            listener.onInitFailed("channel not found: " + CHANNEL_CLASS);
            return;
        }
        // Checked after the class loads, so a missing asset discards the freshly built channel.
        if (!hasConfig(activity)) {
            listener.onInitFailed("missing assets/" + AccessConfigMgr.CONFIG);
            return;
        }
        // The fields are filled before sChannel is published and before applicationInit runs, so
        // the channel's hooks can already read them.
        channel.mActivity = activity;
        channel.mOaid = sOaid;
        channel.hlSystemListener = listener;
        channel.hlDeepLinkListener = sDeepLinkListener;
        channel.hlPaymentListener = hlPaymentListener;
        sChannel = channel;
        AccessConfigMgr.cfgInstance().SetContext(activity);
        // Each init registers a new sink. PlatformSink keeps no state of its own and reads the
        // static fields, so it always reaches the current channel.
        AccessConfigMgr.cfgInstance().SetNotify(new PlatformSink());
        Logger.i("FastSdk init, channel " + channel.getClass().getName());
        // The base applicationInit calls initFinish straight away, so onInitSuccess can fire
        // before init returns. A channel can call initFinish later instead.
        channel.applicationInit(activity);
    }

    private static boolean hasConfig(Context context) {
        // open throws IOException when the asset is absent, and that turns into false. The
        // try-with-resources block closes the stream when it exists.
        try (InputStream in = context.getAssets().open(AccessConfigMgr.CONFIG)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The channel finished its init (AbstractChannelInterfaceImpl.initFinish). */
    static void initFinished(final AbstractChannelInterfaceImpl channel) {
        // When initFinish is called on the main thread this runs at once, so the game hears
        // onInitSuccess before initFinished returns.
        runOnMain(() -> {
            sInitFinished = true;
            if (channel.hlSystemListener != null) {
                channel.hlSystemListener.onInitSuccess();
            }
            // Uses the application context that AppUtils holds, not the game's activity.
            loadConfig(AppUtils.getApp());
        });
    }

    /** Has the platform load the app's config; the answer comes to the sink's InitResult. */
    static void loadConfig(Context context) {
        // getExternalFilesDir returns null when shared storage is not available, and an empty
        // string is passed in that case.
        File external = context.getExternalFilesDir("");
        AccessConfigMgr.cfgInstance().SetContext(context);
        AccessConfigMgr.cfgInstance().SetCfg(context.getFilesDir().getAbsolutePath(),
                external == null ? "" : external.getAbsolutePath(), false);
    }

    /** Opens the login; the account listener hears onLoginSuccess / onLoginFailed / onLogout. */
    public static void login(Activity activity, HLAccountListener listener) {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel == null) {
            listener.onLoginFailed("FastSdk not initialised");
            return;
        }
        channel.mActivity = activity;
        channel.hlAccountListener = listener;
        // When the channel logs in by itself, the listener is only stored; the channel must report
        // through hlAccountListener.
        if (channel.isOfficial()) {
            channel.login(firstLoginView());
        }
    }

    /** The first view the config's "loginView" names (a comma-separated list); PHONE_CODE_LOGIN by default. */
    static SdkViewFlag firstLoginView() {
        // Only the first name of the comma-separated list counts, trimmed. " PHONE_CODE_LOGIN , X"
        // gives PHONE_CODE_LOGIN. An empty or unset value falls back at once.
        String names = AccessFetchMgr.fetchInstance().LocalConfigVal(LOGIN_VIEW_KEY);
        if (!TextUtils.isEmpty(names)) {
            try {
                // valueOf is case-sensitive. A name that is not a SdkViewFlag constant throws
                // IllegalArgumentException, which is logged before the default below is used.
                return SdkViewFlag.valueOf(names.split(",")[0].trim());
            } catch (IllegalArgumentException e) {
                Logger.e("unknown loginView " + names);
            }
        }
        return SdkViewFlag.PHONE_CODE_LOGIN;
    }

    public static void logout() {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.logout();
        }
    }

    /** Starts a payment; the listener hears onPaySuccess / onPayFailed. */
    public static void pay(Activity activity, PayParams payParams, HLPaymentListener listener) {
        // Stored in the public field before the init check, so the channels' pay helpers read the
        // latest listener even when this call fails.
        hlPaymentListener = listener;
        AbstractChannelInterfaceImpl channel = channel();
        if (channel == null) {
            listener.onPayFailed("FastSdk not initialised");
            return;
        }
        channel.mActivity = activity;
        channel.hlPaymentListener = listener;
        // The base pay(PayParams, listener) ignores the listener and uses the field just set,
        // which PayResult also reads.
        channel.pay(payParams, listener);
    }

    /** Asks for the store goods; the listener hears onQuerySuccess. */
    public static void queryGoodsInfo(HLPaymentListener listener) {
        // Before init the listener is stored but never called.
        hlPaymentListener = listener;
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.hlPaymentListener = listener;
            channel.queryGoodsInfo();
        }
    }

    public static void exit() {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.exit();
        }
    }

    /** Reports a game event to the platform, which hands it to every registered tracker. */
    public static void report(EventType eventType, PlayerInfo playerInfo) {
        Logger.i("report " + eventType);
        // Skips the channel entirely: the platform's data manager gets the event's data type and
        // the player's map.
        AccessDataMgr.dataInstance().SendData(eventType.getDataType(), playerInfo.toDataMap());
    }

    public static void realName(Activity activity) {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.onRealName(activity);
        }
    }

    public static void startSubAccount(Activity activity) {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.startSubAccount(activity);
        }
    }

    public static void share(Activity activity, ShareType shareType, ShareType.ChildType childType,
                             ShareParams shareParams, HLShareListener listener) {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel == null) {
            listener.onShareFailed("FastSdk not initialised");
            return;
        }
        channel.mActivity = activity;
        channel.share(shareType, childType, shareParams, listener);
    }

    public static void openAccountCenter(Activity activity) {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.openAccountCenter(activity);
        }
    }

    public static void openService(Activity activity) {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.openService(activity);
        }
    }

    /** The listener for deep links that open the app; set it before init. */
    public static void setDeepLinkListener(HLDeepLinkListener listener) {
        // Kept for a later init and written into the current channel, if there is one.
        sDeepLinkListener = listener;
        if (sChannel != null) {
            sChannel.hlDeepLinkListener = listener;
        }
    }

    /** The device's advertising id (OAID) for the trackers; set it before init. */
    public static void setOaid(String oaid) {
        // Same pattern as the deep-link listener: the next init copies it, and a live channel gets
        // it now.
        sOaid = oaid;
        if (sChannel != null) {
            sChannel.mOaid = oaid;
        }
    }

    public static void onResume() {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.onResume();
        }
    }

    public static void onPause() {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.onPause();
        }
    }

    public static void onDestroy() {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.onDestroy();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.onNewIntent(intent);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onBackPressed() {
        AbstractChannelInterfaceImpl channel = channel();
        if (channel != null) {
            channel.onBackPressed();
        }
    }

    /**
     * Logs on every call made before init. Callers treat a null result as not initialised.
     */
    private static AbstractChannelInterfaceImpl channel() {
        if (sChannel == null) {
            Logger.e("FastSdk.init has not run");
        }
        return sChannel;
    }

    /** Runs at once on the main thread, else posts there. */
    private static void runOnMain(Runnable runnable) {
        // A thread without a looper gets null from myLooper, so it posts to the main thread as
        // well.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** The one platform sink: turns the platform's events into the channel's hooks, on the main thread. */
    private static final class PlatformSink implements CoreNotify {

        @Override
        public void InitResult(final boolean success, final String msg) {
            Logger.i("platform InitResult " + success + ": " + msg);
            runOnMain(() -> {
                AbstractChannelInterfaceImpl channel = sChannel;
                // Results that arrive before initFinish are dropped. The config load run from the
                // application hooks' onApplicationCreate does not count; only the load that
                // initFinished starts leads to loadSystemSuccess.
                if (!sInitFinished || channel == null) {
                    return;
                }
                if (success) {
                    // GlobalConfig.uiType changes only when the local config sets "uiType";
                    // otherwise the value it had stays.
                    String uiType = AccessFetchMgr.fetchInstance().LocalConfigVal("uiType");
                    if (!TextUtils.isEmpty(uiType)) {
                        GlobalConfig.uiType = uiType;
                    }
                    // The channel's own activity field is passed, which login, pay and share may
                    // have replaced since init.
                    channel.loadSystemSuccess(channel.mActivity);
                } else if (channel.hlSystemListener != null) {
                    channel.hlSystemListener.onInitFailed(msg);
                }
            });
        }

        @Override
        public void LoginSuccess(final UserInfo userInfo) {
            Logger.i("platform LoginSuccess " + userInfo);
            runOnMain(() -> {
                // A channel's loginSuccess may return null, and then the game hears nothing.
                LoginResult result = sChannel.loginSuccess(userInfo);
                if (result != null && sChannel.hlAccountListener != null) {
                    sChannel.hlAccountListener.onLoginSuccess(result);
                }
            });
        }

        @Override
        public void LoginFailure(final String reason) {
            Logger.i("platform LoginFailure " + reason);
            runOnMain(() -> {
                // The failure reason is shown to the player as a toast before the game's listener
                // gets it.
                ToastUtils.toast(reason);
                if (sChannel.hlAccountListener != null) {
                    sChannel.hlAccountListener.onLoginFailed(reason);
                }
            });
        }

        @Override
        public void LogoutSuccess() {
            Logger.i("platform LogoutSuccess");
            // Goes through the channel's hook, whose base calls onLogout on the account listener.
            runOnMain(() -> sChannel.sdkLogoutSuccess());
        }

        @Override
        public void RealNameResult(final boolean success, final String msg) {
            Logger.i("platform RealNameResult " + success + ": " + msg);
            // Only shown as a toast; no game listener is told of the real-name result.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.toast(msg);
            }
        }

        @Override
        public void CheckPayOk(final List<PayType> payTypes) {
            // The base hook starts the order at once when there is a single pay type; with more,
            // the channel must choose.
            runOnMain(() -> sChannel.checkOkStartPay(payTypes));
        }

        @Override
        public void CreateOrderSuccess(final PayType payType, final OrderInfo orderInfo) {
            runOnMain(() -> sChannel.createOrderIdSuccess(payType, orderInfo));
        }

        @Override
        public void PayResult(final boolean success, final String orderId, final String msg) {
            Logger.i("platform PayResult " + success + " " + orderId + ": " + msg);
            runOnMain(() -> {
                // Read from the channel field that the last pay or goods query set, so the result
                // goes to the listener of the most recent call.
                HLPaymentListener listener = sChannel.hlPaymentListener;
                if (listener == null) {
                    return;
                }
                // On success the game gets the order id; on failure it gets the platform's
                // message.
                if (success) {
                    listener.onPaySuccess(orderId);
                } else {
                    listener.onPayFailed(msg);
                }
            });
        }

        @Override
        public void GoodsResult(List<Map<String, String>> goods) {
            // Built on the platform's thread before switching. A key missing from a map becomes
            // null, and the item count is always "1".
            final List<GoodsInfo> list = new ArrayList<>();
            for (Map<String, String> map : goods) {
                GoodsInfo info = new GoodsInfo();
                info.setItemId(map.get("productId"));
                info.setItemName(map.get("productName"));
                info.setItemPrice(map.get("price"));
                info.setCurrency(map.get("currency"));
                info.setShowTag(map.get("showTag"));
                info.setItemCount("1");
                list.add(info);
            }
            // The base hook hands the list to the game's payment listener unchanged.
            runOnMain(() -> sChannel.queryGoodsInfo(list));
        }

        @Override
        public void ChannelAuth(final AccountType accountType) {
            runOnMain(() -> sChannel.channelAuth(accountType));
        }

        @Override
        public void Binding(final AccountType accountType, final boolean success) {
            runOnMain(() -> sChannel.binding(accountType, success));
        }

        @Override
        public void CloseDialog(boolean cancel) {
            Logger.i("platform CloseDialog cancel=" + cancel);
            // Finishes every tracked activity except the one given to init. The cancel flag is
            // only logged.
            runOnMain(() -> AbsActivityManager.getInstance().finishOthers(sActivity));
        }
    }
}
