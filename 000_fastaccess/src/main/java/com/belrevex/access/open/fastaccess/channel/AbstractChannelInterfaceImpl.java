package com.belrevex.access.open.fastaccess.channel;

import android.app.Activity;
import android.content.Intent;

import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessPayMgr;
import com.access.platform.library.model.AccountType;
import com.access.platform.library.model.GoodsType;
import com.access.platform.library.model.OrderInfo;
import com.access.platform.library.model.PayInfo;
import com.access.platform.library.model.PayType;
import com.access.platform.library.model.SdkViewFlag;
import com.access.platform.library.model.UserInfo;
import com.belrevex.access.open.fastaccess.channel.request.GoodsInfo;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLAccountListener;
import com.belrevex.access.open.fastaccess.interf.HLDeepLinkListener;
import com.belrevex.access.open.fastaccess.interf.HLPaymentListener;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.interf.HLSystemListener;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;

import java.util.List;

/**
 * The channel part's base class. FastSdk loads the channel's subclass
 * (com.belrevex.access.channel.impl.AccessChannelImpl) by name, fills the fields and calls these
 * hooks for the game's calls and the platform's events; each hook has a plain base behaviour.
 */
public abstract class AbstractChannelInterfaceImpl {
    /** The game's activity given to FastSdk.init / login / pay. */
    protected Activity mActivity;
    /** The device's advertising id (OAID) when the game provides one (FastSdk.setOaid). */
    protected String mOaid;
    protected HLSystemListener hlSystemListener;
    protected HLAccountListener hlAccountListener;
    protected HLPaymentListener hlPaymentListener;
    protected HLDeepLinkListener hlDeepLinkListener;

    /** FastSdk.init: the channel sets itself up; the base is ready at once. */
    protected void applicationInit(Activity activity) {
        initFinish();
    }

    /** The channel is ready: the game hears onInitSuccess and the platform loads its config. */
    protected void initFinish() {
        FastSdk.initFinished(this);
    }

    /** The platform config has loaded: the channel starts its trackers and plugins. */
    protected void loadSystemSuccess(Activity activity) {
        Logger.i("loadSystemSuccess");
    }

    /** Opens the channel's login screen on the given view. */
    protected void login(SdkViewFlag sdkViewFlag) {
        Logger.i("login view: " + sdkViewFlag);
    }

    /** Whether the SDK's own login is used (else the channel logs in by itself). */
    protected boolean isOfficial() {
        return true;
    }

    /** The platform signed a user in: the result the game gets (channel: local config "channel"). */
    protected LoginResult loginSuccess(UserInfo userInfo) {
        LoginResult result = new LoginResult();
        result.setUid(String.valueOf(userInfo.getUid()));
        result.setAccessToken(userInfo.getAccessToken());
        result.setChannel(AccessFetchMgr.fetchInstance().LocalConfigVal("channel"));
        result.setChannelUid(String.valueOf(userInfo.getUid()));
        return result;
    }

    protected void onRealName(Activity activity) {
        Logger.i("realName: not offered by this channel");
    }

    /** The game asks to log out: the base reports the logout at once. */
    protected void logout() {
        sdkLogoutSuccess();
    }

    /** The platform logged the user out. */
    protected void sdkLogoutSuccess() {
        if (hlAccountListener != null) {
            hlAccountListener.onLogout();
        }
    }

    protected void pay(PayParams payParams, HLPaymentListener listener) {
        pay(payParams);
    }

    /** Hands the payment to the platform's CheckPay (on a worker thread). */
    protected void pay(PayParams payParams) {
        final PayInfo info = new PayInfo();
        info.setGoodsId(payParams.getItemId());
        info.setGoodsName(payParams.getItemName());
        info.setPrice(payParams.getAmount());
        info.setCurrency(payParams.getCurrency());
        info.setGameInfo(payParams.getCallbackInfo());
        info.setNotifyUrl(payParams.getNotifyUrl());
        info.setOptInfo(payParams.getOpt());
        ThreadPoolManager.CACHED_EXECUTOR.execute(() -> AccessPayMgr.payInstance().CheckPay(info));
    }

    /** The platform accepted the payment: the pay types the channel may offer. */
    public void checkOkStartPay(List<PayType> payTypeList) {
        Logger.i("checkOkStartPay: " + payTypeList);
        // With one pay type there is nothing to choose: its order starts at once.
        if (payTypeList != null && payTypeList.size() == 1) {
            AccessPayMgr.payInstance().StartPayChannel(payTypeList.get(0));
        }
    }

    /** The platform created the order for the chosen pay type. */
    public void createOrderIdSuccess(PayType payType, OrderInfo orderInfo) {
        Logger.i("createOrderIdSuccess: " + payType + " " + orderInfo.getOrderId());
    }

    protected void startSubAccount(Activity activity) {
        Logger.i("startSubAccount: not offered by this channel");
    }

    /** The game asks to exit: the base confirms at once. */
    protected void exit() {
        if (hlSystemListener != null) {
            hlSystemListener.onExitSuccess("");
        }
    }

    /** A third-party account was authorised while signed in. */
    public void channelAuth(AccountType accountType) {
        Logger.i("channelAuth: " + accountType);
    }

    /** A third-party account was bound (or not) to the signed-in account. */
    public void binding(AccountType accountType, boolean isBindingSuccess) {
        Logger.i("binding: " + accountType + " " + isBindingSuccess);
    }

    /** The platform's goods: the base hands them to the game as they are. */
    public void queryGoodsInfo(List<GoodsInfo> goodsInfoList) {
        if (hlPaymentListener != null) {
            hlPaymentListener.onQuerySuccess(goodsInfoList);
        }
    }

    /** The game asks for the goods: the platform fetches the wallet goods. */
    public void queryGoodsInfo() {
        ThreadPoolManager.CACHED_EXECUTOR.execute(() -> AccessPayMgr.payInstance().FetchGoods(GoodsType.Wallet));
    }

    protected void share(ShareType shareType, ShareType.ChildType childType, ShareParams shareParams,
                         HLShareListener shareListener) {
        Logger.i("share: " + shareType + " " + childType);
    }

    protected void openAccountCenter(Activity activity) {
        Logger.i("openAccountCenter: not offered by this channel");
    }

    protected void openService(Activity activity) {
        Logger.i("openService: not offered by this channel");
    }

    protected void onResume() {
        Logger.i("onResume");
    }

    protected void onPause() {
        Logger.i("onPause");
    }

    protected void onDestroy() {
        Logger.i("onDestroy");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("onActivityResult " + requestCode + " " + resultCode);
    }

    protected void onNewIntent(Intent intent) {
        Logger.i("onNewIntent " + intent);
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("onRequestPermissionsResult " + requestCode);
    }

    protected void onBackPressed() {
        Logger.i("onBackPressed");
    }
}
