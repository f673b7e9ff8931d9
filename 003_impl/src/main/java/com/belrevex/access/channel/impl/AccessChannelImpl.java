/*
 * Connects the host platform's channel lifecycle to optional third-party bridges (Crashlytics,
 * AppsFlyer, Firebase, Facebook links, OpenInstall, AIHelp, Google Play Games) and to the
 * channel's login, payment, binding and sharing flows. loadSystemSuccess looks each bridge up in
 * GlobalRegister, keeps the ones found, and registers CoreDataNotify listeners with AccessDataMgr
 * that forward game events to them. State passes between callbacks through fields. OpenInstall
 * callbacks fill mChannel and mAppData, which loginSuccess later attaches to the user. pay stores
 * mPayInfo for createOrderIdSuccess. applicationInit sets mPgsStatus, which decides whether
 * isOfficial starts a Play Games login.
 */
package com.belrevex.access.channel.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.test.espresso.core.internal.deps.guava.base.Strings;

import com.access.platform.library.AccessDataMgr;
import com.access.platform.library.AccessDynamicMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessPayMgr;
import com.access.platform.library.model.AccountType;
import com.access.platform.library.model.AdType;
import com.access.platform.library.model.DataType;
import com.access.platform.library.model.GoodsType;
import com.access.platform.library.model.OrderInfo;
import com.access.platform.library.model.PayType;
import com.access.platform.library.model.ReportAdType;
import com.access.platform.library.model.SdkViewFlag;
import com.access.platform.library.model.UserInfo;
import com.access.platform.library.model.notify.CoreDataNotify;
import com.access.platform.library.model.notify.jni.NotifyData;
import com.alibaba.fastjson.JSON;
import com.belrevex.access.channel.impl.assist.PayUtil;
import com.belrevex.access.channel.impl.util.FilePathUtil;
import com.belrevex.access.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.access.open.fastaccess.channel.request.GoodsInfo;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.NetUtils;
import com.belrevex.access.open.fastaccess.utils.SysUtil;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.VersionUtils;
import com.belrevex.oversea.GlobalCfg;
import com.belrevex.oversea.activity.SwitchAccountActivity;
import com.belrevex.oversea.activity.UserWebViewActivity;
import com.belrevex.oversea.api.IAihelp;
import com.belrevex.oversea.api.IAppsflyer;
import com.belrevex.oversea.api.ICrashlytics;
import com.belrevex.oversea.api.IFacebooklinks;
import com.belrevex.oversea.api.IFirebase;
import com.belrevex.oversea.api.IOpenInstall;
import com.belrevex.oversea.global.GlobalData;
import com.belrevex.oversea.global.GlobalRegister;
import com.belrevex.oversea.global.GlobalType;
import com.belrevex.oversea.listener.BindListener;
import com.belrevex.oversea.listener.NotifyBindAccountListener;
import com.belrevex.oversea.listener.NotifyBindListener;
import com.belrevex.oversea.listener.ShareListener;
import com.belrevex.oversea.login.pgs.GgPgsLogin;
import com.belrevex.oversea.model.BindAccountType;
import com.belrevex.oversea.model.PayUtils;
import com.belrevex.oversea.share.FbShareUtil;
import com.belrevex.oversea.share.SystemShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 具体接入渠道的实现
 * */
public class AccessChannelImpl extends AbstractChannelInterfaceImpl {

    //支付参数、userId 和 udid
    private String mUserId;
    /**
     * Holds the last PayParams that pay accepted; createOrderIdSuccess reads its item id for
     * Google Pay, so pay must have run before an order callback arrives.
     */
    private PayParams mPayInfo;
    /**
     * Filled from open_app events by both the Access and Firebase listeners; openService falls
     * back to it, or to a generated id, when no user has logged in.
     */
    private String mUdid;

    //通知权限
    private final int NOTIFICATION_PERMISSION_CODE = 11001;
    /**
     * Tags passed to Logger.data so each listener's event dumps can be told apart in the log.
     */
    private final String ACCESS_TAG = "acess---";
    private final String FIREBASE_TAG = "firebase---";
    private final String APPSFLYER_TAG = "appsflyer---";

    //======================================crashlytics=========================================
    private ICrashlytics iCrashlytics;
    //======================================crashlytics=========================================

    //========================================Openinstall=========================================
    private IOpenInstall iOpenInstall;
    /**
     * Written by the OpenInstall callback, both at registration and on each new intent;
     * loginSuccess copies them into the user's open info, so they are still null if no callback
     * has arrived by then.
     */
    private String mChannel;
    private String mAppData;
    //========================================Openinstall=========================================

    //========================================aihelp=============================================
    private IAihelp iAihelp;
    //========================================Appsflyer=============================================
    private IAppsflyer iAppsflyer;

    //========================================Google=============================================
    private boolean mPgsStatus = false;


    /**
     * SDK、广告初始化回调，在这里初始化各第三方sdk
     *
     * @param activity：当前主页面的Activity
     */
    @Override
    protected void loadSystemSuccess(Activity activity) {

        //======================================crashlytics=========================================
        initCrashlytics(activity);

        //======================================appsflyer=========================================
        initAppsflyer(activity);
        //======================================firebase=========================================
        initFirebase(activity);

        // Each init step returns quietly when its bridge is not registered or its config is
        // missing, so any subset of SDKs can be present.
        initFacebookLinks(activity);
        initOpenInstall(activity);
        //========================================aihelp=========================================
        initAihelp(activity);
        // Runs last; its listener reads iCrashlytics and iAihelp at event time, so it uses
        // whichever bridges the earlier steps managed to set.
        initData(activity);

    }


    /**
     * Keeps the Crashlytics bridge only if the registry returns an ICrashlytics, then enables
     * collection on the UI thread; later callers check iCrashlytics for null before use.
     */
    private void initCrashlytics(Activity activity) {
        Object crashlytics = GlobalRegister.getInstance().findSubscribe(ICrashlytics.class);
        if (crashlytics instanceof ICrashlytics) {
            iCrashlytics = (ICrashlytics) crashlytics;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iCrashlytics.setCrashlyticsCollectionEnabled(true);
                }
            });

        }
    }

    /**
     * Registers the listener for Access data events, which carries device id and role info into
     * Crashlytics, GlobalData and AIHelp.
     */
    private void initData(Activity activity) {
        AccessDataMgr.dataInstance().Register(AdType.Access, new CoreDataNotify() {
            @Override
            public void ReportData(NotifyData notifyData) {
                Logger.data(ACCESS_TAG, "ReportData Access:" + JSON.toJSONString(notifyData));
                String extendAction = notifyData.getExtendAction();
                Map<String, String> gameData = notifyData.getGameData();
                // On app open the event's udid becomes mUdid, is set as a Crashlytics custom key
                // with version and network info, and is published to GlobalData for other
                // components.
                if ("open_app".equals(extendAction)) {
                    Logger.i("open_app:" + JSON.toJSONString(notifyData));
                    mUdid = gameData.get("udid");
                    if(null != iCrashlytics){

                        // The key map is built inside the runnable, so it reads mUdid when the UI
                        // thread runs it, not when the event arrived.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                HashMap<String, String> customKey = new HashMap<>();
                                customKey.put("udid", mUdid);
                                customKey.put("sdkVersion", VersionUtils.getSdkVersion(activity));
                                customKey.put("netWork", NetUtils.getNetWorkState(activity));
                                customKey.put("versionName", SysUtil.getAppVersionName(activity));
                                iCrashlytics.setCustomKey(customKey);

                            }
                        });
                    }
                    // Published whether or not Crashlytics is present; if gameData has no udid,
                    // null is stored.
                    GlobalData.getInstance().putGeneral(GlobalType.BELREVEX_ACCESS_UDID, mUdid);
                }
                
                // Events without an extend action are treated as role data and pushed to AIHelp as
                // user info.
                if(TextUtils.isEmpty(extendAction) && null != iAihelp) {
                    iAihelp.updateUserInfo(gameData, false);
                }
            }

            // Map-form variant: the action name comes from extendAction, falling back to ACTION
            // when that is empty.
            @Override
            public void ReportData(Map<String, String> notifyData) {
                String action = notifyData.get("extendAction");
                if (TextUtils.isEmpty(action)) {
                    action = notifyData.get("ACTION");
                }
                if ("open_app".equals(action)) {
                    Logger.i("open_app:" + JSON.toJSONString(notifyData));
                    mUdid = notifyData.get("udid");
                }

                // Only role creation, server entry and level-up refresh AIHelp. Here open_app just
                // updates mUdid, with no Crashlytics keys or GlobalData publish as in the
                // NotifyData variant.
                if (("create_role".equals(action) || "enter_server".equals(action) || "level_up".equals(action)) && null != iAihelp) {
                    iAihelp.updateUserInfo(notifyData, false);
                }
            }
        });
    }

    /**
     * Reads the AIHelp id, key and domain from local config and initialises the bridge when one is
     * registered.
     */
    private void initAihelp(Activity activity) {
        String appId = AccessFetchMgr.fetchInstance().LocalConfigVal("aihelpAppId");
        String appKey = AccessFetchMgr.fetchInstance().LocalConfigVal("aihelpAppKey");
        String domain = AccessFetchMgr.fetchInstance().LocalConfigVal("aihelpDomain");

        // Returns only when all three values are empty; if any one is set, init goes ahead with
        // the others exactly as fetched.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appKey) && TextUtils.isEmpty(domain)) {
            Logger.i("aihelp 参数未配置!");
            return;
        }

        // This local variable shadows the field of the same name, hence the explicit this. on the
        // next two lines.
        Object iAihelp = GlobalRegister.getInstance().findSubscribe(IAihelp.class);
        if (iAihelp instanceof IAihelp) {
            this.iAihelp = (IAihelp) iAihelp;
            this.iAihelp.init(activity, appId, appKey, domain);
        }
    }

    /**
     * OpenInstall needs a configured key. Without it the bridge is never looked up, iOpenInstall
     * stays null, and onNewIntent skips attribution.
     */
    private void initOpenInstall(Activity activity) {
        String openInstallKey = AccessFetchMgr.fetchInstance().LocalConfigVal("openInstallKey");

        if (TextUtils.isEmpty(openInstallKey)) {
            Logger.i("openInstallKey is null");
            return;
        }

        Object openInstall = GlobalRegister.getInstance().findSubscribe(IOpenInstall.class);
        if (openInstall instanceof IOpenInstall) {
            iOpenInstall = (IOpenInstall) openInstall;
            // The callback may fire at any time after registration; the last values received are
            // the ones loginSuccess attaches.
            iOpenInstall.register(activity, new IOpenInstall.OpenListener() {
                @Override
                public void callback(@NonNull String data, @NonNull String channel) {
                    Logger.i("openInstall data:" + data + ",channel:" + channel);
                    mChannel = channel;
                    mAppData = data;
                }
            });
        }

    }

    /**
     * Forwards every Facebook deep link string to the inherited hlDeepLinkListener; the callback's
     * code argument is ignored.
     */
    private void initFacebookLinks(Activity activity) {
        Object iFacebookLinks = GlobalRegister.getInstance().findSubscribe(IFacebooklinks.class);
        if (iFacebookLinks instanceof IFacebooklinks) {
            ((IFacebooklinks) iFacebookLinks).registerLinks(activity, new IFacebooklinks.DeepLinksListener() {
                @Override
                public void callback(int code, @NonNull String s) {
                    Logger.i("callback facebookLinks:" + s);
                    hlDeepLinkListener.deepLinkSuccess(s);
                }
            });
        }
    }


    /**
     * 初始化完成，根据授权类型决定是否初始化 Google Play Games 登录
     *
     * @param activity ：
     */
    @Override
    protected void applicationInit(Activity activity) {

        // initFinish is signalled before the auth types are checked, so it is not held up by Play
        // Games setup.
        initFinish();
        List<String> strings = AccessFetchMgr.fetchInstance().AuthType();
        Logger.i("AuthType:" + JSON.toJSONString(strings));
        // A null or empty auth type list leaves mPgsStatus false, so isOfficial later returns
        // true.
        if(null == strings || strings.isEmpty()) return;
        mPgsStatus = strings.contains("pgs");
        if(mPgsStatus){
            // Play Games is initialised only when the server lists "pgs" among the auth types, and
            // with mActivity rather than the passed activity.
            GgPgsLogin.INSTANCE.init(mActivity);
        }
    }


    /**
     * 账号ID登录时打开切换账号页面
     */
    @Override
    protected void login(SdkViewFlag sdkViewFlag) {
        Logger.i("sdkViewFlag:" + sdkViewFlag);
        // Only the account-id flag is handled here, by opening the switch-account screen; other
        // flags do nothing in this class.
        if (sdkViewFlag == SdkViewFlag.ACCOUNT_ID_LOGIN) {
            Intent intent = new Intent(mActivity, SwitchAccountActivity.class);
            mActivity.startActivity(intent);
        }

    }


    /**
     * 最终登录回调数据
     */
    @Override
    protected LoginResult loginSuccess(UserInfo userInfo) {

        //打点、充值参数，设置
        mUserId = String.valueOf(userInfo.getUid());

        // The uid is saved as a string before the Crashlytics hop, and the runnable reads mUserId
        // when it runs on the UI thread.
        if (null != iCrashlytics) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iCrashlytics.setUserId(mUserId);
                }
            });

        }

        // Makes the uid available to other components through GlobalData, next to the udid stored
        // on app open.
        GlobalData.getInstance().putGeneral(GlobalType.BELREVEX_ACCESS_UID,mUserId);

        // A null open-info map is replaced with a new one so the attribution entries can always be
        // added.
        Map<String, String> stringObjectMap = userInfo.getOpenOptInfo();
        if (null == stringObjectMap) {
            stringObjectMap = new HashMap<>();
        }
        // Either value is null if no OpenInstall callback has arrived yet.
        stringObjectMap.put("openInstall_channelCode", mChannel);
        stringObjectMap.put("openInstall_appData", mAppData);
        userInfo.setOpenOptInfo(stringObjectMap);

        // Wallet goods are fetched on a cached pool thread so loginSuccess returns without waiting
        // on the fetch.
        ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Logger.i("fetchGoods");
                AccessPayMgr.payInstance().FetchGoods(GoodsType.Wallet);
            }
        });
        // The base class builds the LoginResult from the enriched userInfo.
        return super.loginSuccess(userInfo);
    }

    /**
     * 渠道授权回调，通知绑定账号监听
     *
     * @param accountType ：认证的账号类型
     */
    @Override
    public void channelAuth(AccountType accountType) {
        // Converts the platform AccountType to a BindAccountType by its type code and notifies the
        // BIND_ACCOUNT_ID listener, only if that listener is a NotifyBindAccountListener.
        Logger.i("accountType:" + accountType.toString());
        BindListener bindListener = GlobalCfg.INSTANCE.getListener(GlobalCfg.ActionType.BIND_ACCOUNT_ID);
        if(bindListener instanceof NotifyBindAccountListener){
            BindAccountType accountType1 = BindAccountType.Companion.getAccountType(accountType.getType());
            ((NotifyBindAccountListener)bindListener).onNotifyBindAccount(accountType1);
        }
    }

    /**
     * 绑定结果回调，绑定成功时通知绑定监听
     *
     * @param accountType ：认证的账号类型
     */
    @Override
    public void binding(AccountType accountType, boolean isBindingSuccess) {

        Logger.i("accountType:" + accountType + ", isBindingSuccess:" + isBindingSuccess);
        // The description is fetched even on failure. Failed bindings notify nobody, and success
        // goes only to a NotifyBindListener registered under BIND.
        String bindingDescription = AccessFetchMgr.fetchInstance().BindingDescription();

        if (isBindingSuccess) {
            BindListener bindListener = GlobalCfg.INSTANCE.getListener(GlobalCfg.ActionType.BIND);
            if(bindListener instanceof NotifyBindListener){
                ((NotifyBindListener)bindListener).onBindSucc(bindingDescription);
            }

        }
    }


    /**
     * 查询商品信息
     */
    @Override
    public void queryGoodsInfo(List<GoodsInfo> productList) {
        // Both overloads delegate to PayUtil, which keeps the queried results in mGoogleListInfo
        // for pay to read.
        PayUtil.getInstance().queryGoodsInfo(mActivity,productList);
    }

    @Override
    public void queryGoodsInfo() {
        PayUtil.getInstance().queryGoodsInfo(mActivity);
    }



    /**
     * 支付
     *
     * @param info : 支付参数
     */
    @Override
    protected void pay(PayParams info) {
        // Checks the item id, fills price, currency and name from the goods list, records the
        // params, then hands them to the base flow.
        Logger.i("channel pay:" + JSON.toJSONString(info));
        String itemId = info.getItemId();
        // An empty or null item id fails at once through hlPaymentListener, and neither mPayInfo
        // nor super.pay is touched.
        if (!Strings.isNullOrEmpty(itemId)) {
            //用查询到的商品信息补全价格、币种和名称
            List<GoodsInfo> mGoogleListInfo = PayUtil.getInstance().mGoogleListInfo;
            // The first queried item with the same id wins; if none matches, or nothing has been
            // queried yet, the params go on unchanged.
            if(null != mGoogleListInfo && !mGoogleListInfo.isEmpty()){
                for(GoodsInfo goodsInfo: mGoogleListInfo){
                    if(goodsInfo.getItemId().equals(itemId)){
                        String itemPrice = goodsInfo.getItemPrice();

                        // The queried price string is parsed as an integer, for example "499"
                        // becomes an amount of 499.
                        info.setAmount(Integer.parseInt(itemPrice));

                        String currency = goodsInfo.getCurrency();
                        info.setCurrency(currency);

                        String itemName = goodsInfo.getItemName();
                        info.setItemName(itemName);
                        break;
                    }
                }
            }

            // Stored even when no goods entry matched, so createOrderIdSuccess always sees the
            // params from the latest accepted pay call.
            mPayInfo = info;

            Logger.i("channel pay convert:" + JSON.toJSONString(info));
            super.pay(info);
        } else {
            hlPaymentListener.onPayFailed("PayParams ItemId is empty!");
        }

    }


    /**
     * 检查通过后，弹出支付渠道选择界面
     *
     * @param payTypes ：可选的支付渠道
     */
    @Override
    public void checkOkStartPay(List<PayType> payTypes) {
        // Lets the base class act first, then shows a chooser listing the payment types the check
        // allowed.
        super.checkOkStartPay(payTypes);
        Logger.i("checkOkStartPay pay:" + JSON.toJSONString(payTypes));

        String showPay = "Please select your payment method";
        PayUtils.INSTANCE.checkPayChannel(mActivity,showPay,payTypes);
    }



    /**
     * 获取游戏后端订单创建信息成功的回调
     */
    @Override
    public void createOrderIdSuccess(PayType payType, OrderInfo orderInfo) {
        // Google Pay starts a store purchase with the stored item id, user id and new order id;
        // any other type starts a custom flow driven by the order's opt info.
        super.createOrderIdSuccess(payType, orderInfo);
        Logger.i("payType:" + payType.getType() + ",orderInfo:" + orderInfo.getOrderId() + ",opt:" + JSON.toJSONString(orderInfo));

        if(payType == PayType.GooglePay){
           PayUtils.INSTANCE.startPay(mActivity,payType.name(),mPayInfo.getItemId(),mUserId,orderInfo.getOrderId());
        }else{
            Map<String, String> optInfo = orderInfo.getOptInfo();
            PayUtils.INSTANCE.startCustom(mActivity,payType,optInfo);
        }
    }

    /**
     * 登出，本渠道未开启该功能
     */
    @Override
    protected void logout() {
        // Logout is not supported; the call only shows a toast, and hlAccountListener is told only
        // by sdkLogoutSuccess.
        ToastUtils.showToast("This channel Logout interface function is not enabled.",Toast.LENGTH_SHORT);
    }


    @Override
    protected void sdkLogoutSuccess() {
        // Forwards a platform-side logout to the game's account listener.
        hlAccountListener.onLogout();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the Facebook share helper only when an Intent is present, so
        // results that come back with null data never reach it.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (null != data) {
            FbShareUtil.Companion.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A null intent stops here, after the base class has seen it.
        if (null == intent) return;

        if (null != iOpenInstall) {
            // A new intent can carry fresh attribution, which replaces mChannel and mAppData for
            // the next loginSuccess.
            iOpenInstall.onNewIntent(intent, new IOpenInstall.OpenListener() {
                @Override
                public void callback(@NonNull String data, @NonNull String channel) {
                    Logger.i("onNewIntent openInstall data:" + data + ",channel:" + channel);
                    mChannel = channel;
                    mAppData = data;
                }
            });
        }
    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 11001 is the code iniNotifications uses for the notification permission; the outcome is
        // only logged and nothing else depends on it.
        if (requestCode == NOTIFICATION_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i("用户授权成功:" + Arrays.toString(permissions));
            } else {
                Logger.i("用户拒绝该权限:" + Arrays.toString(permissions));
            }
        }
    }

    @Override
    protected void share(ShareType shareType, ShareType.ChildType childType, ShareParams shareParams, HLShareListener shareListener) {
        // The base class sees the request first; this class then handles Facebook and system
        // sharing.
        super.share(shareType, childType, shareParams, shareListener);
        //fb分享

        if (shareType.getType() == ShareType.FACEBOOK.getType()) {
            // Adapts Facebook share results to the game listener; a cancel is reported as a
            // failure with the message "onCancel".
            ShareListener shareCallback = new ShareListener() {
                @Override
                public void onFailed(@NonNull String msg) {
                    shareListener.onShareFailed(msg);
                }

                @Override
                public void onCancel() {
                    shareListener.onShareFailed("onCancel");
                }

                @Override
                public void onSuccess() {
                    shareListener.onShareSuccess();
                }
            };

            if (childType.getChildType() == ShareType.ChildType.FACEBOOK_LINK.getChildType()) {
                // A link share sends the title and URL with an empty third argument.
                FbShareUtil.Companion.getInstance(mActivity).shareLink(shareParams.getTitle(), shareParams.getShareUrl(), "", shareCallback);
            } else if (childType.getChildType() == ShareType.ChildType.FACEBOOK_IMG.getChildType()) {
                String picPath = shareParams.getPicPath();
                String title = shareParams.getTitle();
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(picPath)) {
                    shareListener.onShareFailed("picPath or title is empty!");
                    return;
                }
                if(picPath.startsWith("content://")){
                    Uri uri = Uri.parse(picPath);
                    picPath = FilePathUtil.getRealPathFromUri(mActivity, uri);
                }
                // Decodes the file into a single-bitmap list for the Facebook image share.
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.add(bitmap);
                FbShareUtil.Companion.getInstance(mActivity).shareImage(title, bitmaps, shareCallback);
            }else if (childType.getChildType() == ShareType.ChildType.FACEBOOK_VIDEO.getChildType()) {
                String title = shareParams.getTitle();
                String picPath = shareParams.getPicPath();
                String content = shareParams.getContent();

                // A blank title or content becomes an empty string, so only the video path is
                // required.
                title = TextUtils.isEmpty(title) ? "" : title;
                content = TextUtils.isEmpty(content) ? "" : content;
                if (TextUtils.isEmpty(picPath)) {
                    shareListener.onShareFailed("video path is empty!");
                    return;
                }
                if(picPath.startsWith("content://")){
                    Uri pathUri = Uri.parse(picPath);
                    picPath = FilePathUtil.getRealPathFromUri(mActivity, pathUri);
                }
                
                // The title is passed twice, and content goes before the titles in this call's
                // argument order.
                FbShareUtil.Companion.getInstance(mActivity).shareVideo(picPath, content, title, title, shareCallback);
            }

        } else if (shareType.getType() == ShareType.SYSTEM.getType()) {

            if (childType.getChildType() == ShareType.ChildType.SYSTEM_TEXT.getChildType()) {
                String titleText = shareParams.getTitle();
                String subText = shareParams.getContent();
                // Text sharing needs both title and content. On success only the system share
                // sheet opens, and shareListener gets no success callback here.
                if(TextUtils.isEmpty(titleText) || TextUtils.isEmpty(subText)){
                    shareListener.onShareFailed("title or content is empty!");
                }else{
                    SystemShareUtil.INSTANCE.shareText(mActivity, titleText, subText);
                }
            } else if (childType.getChildType() == ShareType.ChildType.SYSTEM_IMG.getChildType() || childType.getChildType() == ShareType.ChildType.SYSTEM_FILE.getChildType()) {
                String picPath = shareParams.getPicPath();
                String title = shareParams.getTitle();
                if (TextUtils.isEmpty(picPath) || TextUtils.isEmpty(title)) {
                    shareListener.onShareFailed("picPath or title is empty!");
                    return;
                }

                if(picPath.startsWith("content://")){
                    Uri uri = Uri.parse(picPath);
                    picPath = FilePathUtil.getRealPathFromUri(mActivity, uri);
                }

                // Checked again after conversion, because resolving a content URI can yield an
                // empty path.
                if (TextUtils.isEmpty(picPath)) {
                    shareListener.onShareFailed("image path is empty!");
                    return;
                }
                Logger.i("imagePath:" + picPath);
                File file = new File(picPath);
                String packageName = mActivity.getPackageName();
                // The authority is the package name plus ".provider", so it has to match a
                // FileProvider declared with that authority for getUriForFile to succeed.
                Uri uriForFile = FileProvider.getUriForFile(mActivity, packageName + ".provider", file);
                SystemShareUtil.INSTANCE.sharePhoto(mActivity, title, uriForFile);
            }
        }
    }

    /**
     * With Play Games enabled, this starts a Play Games login using the configured client id and
     * returns false; otherwise it returns true.
     */
    @Override
    protected boolean isOfficial() {
        
        // PGS
        if(mPgsStatus){
            String googleClientId = AccessFetchMgr.fetchInstance().LocalConfigVal("googleClientId");
            GgPgsLogin.INSTANCE.login(mActivity, googleClientId);
            return false;
        }

        return true;
    }

    //========================================appsflyer=============================================


    private void initAppsflyer(Activity activity) {
        // Reads the AppsFlyer dev key and uses a fixed host for init.
        String appsflyerKey = AccessFetchMgr.fetchInstance().LocalConfigVal("afDevKey");
        String host = "appsflyer-cn.com";

        // Returns early only when both values are empty.
        if (TextUtils.isEmpty(appsflyerKey) && TextUtils.isEmpty(host)) {
            Logger.i("AppsflyerDevKey or host is empty!");
            return;
        }

        // The inherited OAID is turned into an empty string if missing, so init never gets null.
        if(TextUtils.isEmpty(mOaid)) mOaid = "";

        Object appsflyer = GlobalRegister.getInstance().findSubscribe(IAppsflyer.class);
        if (appsflyer instanceof IAppsflyer) {
            iAppsflyer = (IAppsflyer) appsflyer;
            boolean isDebugMode = false;
            iAppsflyer.init(activity, appsflyerKey,host, mOaid, isDebugMode);
            // The AppsFlyer id is reported to the platform as ad data only when the SDK returns a
            // non-empty value.
            String appsFlyerUid = iAppsflyer.getAppsFlyerUid(activity);
            Logger.i("appsflyerId:" + appsFlyerUid);
            if (!TextUtils.isEmpty(appsFlyerUid)) {
                AccessDynamicMgr.dynamicInstance().UpdateAdData(ReportAdType.APPSFLYER_ID, appsFlyerUid);
            }


            // A single map is reused for every AF event and cleared at the start of each one, so
            // no values carry over between events.
            Map<String, Object> eventValues = new HashMap<>();
            AccessDataMgr.dataInstance().Register(AdType.AF, new CoreDataNotify() {
                @Override
                public void ReportData(NotifyData notifyData) {
                    Logger.data(APPSFLYER_TAG, "warning! notifyData af data:" + JSON.toJSONString(notifyData));
                }

                // Game events arrive as key-value maps; the action name comes from extendAction,
                // falling back to ACTION.
                public void ReportData(Map<String, String> kvs) {
                    Logger.data(APPSFLYER_TAG, "game send af data:" + JSON.toJSONString(kvs));

                    eventValues.clear();
                    String action = kvs.get("extendAction");
                    if (TextUtils.isEmpty(action)) {
                        action = kvs.get("ACTION");
                    }

                    // A payment becomes "af_purchase" with af_success true only when payState is
                    // exactly "success".
                    if ("payment".equals(action)) {
                        action = "af_purchase";
                        String payState = kvs.get("payState");
                        if ("success".equals(payState)) {
                            eventValues.put("af_success", true);
                        } else {
                            eventValues.put("af_success", false);
                        }

                        // price is taken as cents and converted to units, for example "1999" gives
                        // 1999.0 / 100 = 19.99; a missing price gives 0.0.
                        String price = kvs.get("price");
                        Double value = 0.0;
                        if (!TextUtils.isEmpty(price)) {
                            value = Double.parseDouble(price);
                            //分转元
                            value /= 100;
                        }
                        eventValues.put("af_revenue", value);
                        String orderId = kvs.get("orderId");
                        eventValues.put("af_order_id", orderId);

                        String currency = kvs.get("currency");
                        eventValues.put("af_currency", currency);
                    }

                    // Events with no action name are logged as "custom_action".
                    if(TextUtils.isEmpty(action)) action = "custom_action";

                    // All raw keys are added after the af_ fields, so a game key with the same
                    // name replaces the computed value.
                    eventValues.putAll(kvs);
                    iAppsflyer.logEvent(activity, action, eventValues);

                    // Role creation is logged twice, first as "create_role" and then as
                    // "REGISTER", with the same values.
                    if ("create_role".equals(action)) {
                        action = "REGISTER";
                        iAppsflyer.logEvent(activity, action, eventValues);
                    }
                }
            });
        }
    }

    //========================================firebase=============================================
    private void initFirebase(Activity activity) {
        // Everything Firebase-related, including the permission request, happens only when a
        // Firebase bridge is registered.
        Object iFirebase = GlobalRegister.getInstance().findSubscribe(IFirebase.class);
        if (iFirebase instanceof IFirebase) {
            // An exception from the permission request or from submitting the task is printed, and
            // the data listener below is still registered.
            try {
                iniNotifications(activity);
                ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The advertising id is read off the UI thread and reported only when
                        // non-empty.
                        String googleAdid = ((IFirebase) iFirebase).getGoogleAdid(activity);
                        Logger.i("google adid:" + googleAdid);
                        if (!TextUtils.isEmpty(googleAdid)) {
                            AccessDynamicMgr.dynamicInstance().UpdateAdData(ReportAdType.GOOGLE_AID, googleAdid);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Forwards game events to Firebase, deriving the event name and setting the user id on
            // login.
            AccessDataMgr.dataInstance().Register(AdType.FireBase, new CoreDataNotify() {
                @Override
                public void ReportData(NotifyData notifyData) {
                    Logger.data(FIREBASE_TAG, "notifyData firebase data:" + JSON.toJSONString(notifyData));

                    String extendAction = notifyData.getExtendAction();
                    Map<String, String> gameData = notifyData.getGameData();

                    if ("open_app".equals(extendAction)) {
                        mUdid = gameData.get("udid");
                    }

                    // A login event with a non-empty uid sets the Firebase user id before the
                    // event is logged.
                    if ("login".equals(extendAction)) {
                        String uid = gameData.get("uid");
                        if (!TextUtils.isEmpty(uid)) {
                            ((IFirebase) iFirebase).setUsrId(uid);
                        }
                    }

                    // When the extend action is empty, role creation, server entry and level-up
                    // are named from the DataType. Other actions keep the empty name and are still
                    // passed to logEvent.
                    if (TextUtils.isEmpty(extendAction)) {
                        DataType dataAction = notifyData.getAction();
                        if (dataAction == DataType.CreateRole) {
                            extendAction = "create_role";
                        } else if (dataAction == DataType.EnterServer) {
                            extendAction = "enter_server";
                        } else if (dataAction == DataType.LevelUp) {
                            extendAction = "level_up";
                        }
                    }

                    ((IFirebase) iFirebase).logEvent(extendAction, gameData);
                }

                @Override
                public void ReportData(Map<String, String> kvs) {
                    Logger.data(FIREBASE_TAG, "map notifyData firebase data:" + JSON.toJSONString(kvs));
                    String action = kvs.get("extendAction");
                    if (TextUtils.isEmpty(action)) {
                        action = kvs.get("ACTION");
                    }
                    if ("login".equals(action)) {
                        String uid = kvs.get("uid");
                        if (!TextUtils.isEmpty(uid)) {
                            ((IFirebase) iFirebase).setUsrId(uid);
                        }
                    }

                    ((IFirebase) iFirebase).logEvent(action, kvs);
                }
            });
        }

    }


    /**
     * From Android 13 (API 33) on, posting notifications needs a runtime grant, so it is requested
     * here; older versions need no request.
     */
    private void iniNotifications(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                Logger.i("FCM SDK (and your app) can post notifications.");
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_CODE);
            }
        }
    }

    /**
     * The URL comes from server dynamic config, and the page opens from mActivity rather than the
     * passed activity.
     */
    public void openAccountCenter(Activity activity){
        //打开用户中心
        String userCenterUrl = AccessFetchMgr.fetchInstance().ServerDynamicVal("userCenterUrl");

        UserWebViewActivity.Companion.startUserCenter(mActivity, userCenterUrl);
    }

    /**
     * AIHelp opens under the logged-in user id when there is one, else under the device udid;
     * nothing happens without an AIHelp bridge.
     */
    public void openService(Activity activity) {
        Logger.i("userId:" + mUserId + ",mUdid:" + mUdid);
        if (TextUtils.isEmpty(mUserId)) {
            if (null != iAihelp) {
                if (TextUtils.isEmpty(mUdid)) {
                  // The generated id is "UUid_" plus 32 hex characters and is saved in mUdid, so
                  // later calls reuse it until an open_app event replaces it.
                  mUdid = "UUid_" + UUID.randomUUID().toString().replace("-", "");
                }
                iAihelp.showAihelp(mUdid);
            }
        }else{
            if (null != iAihelp) {
                iAihelp.showAihelp(mUserId);
            }
        }
    }

    
    /**
     * Back presses are not handled here; they are passed to the game as a custom exit.
     */
    @Override
    protected void onBackPressed() {
        //自定义退出回调
        hlSystemListener.onCustomExit();
    }

    /**
     * Exit requests go the same way as back presses, to hlSystemListener's custom exit.
     */
    @Override
    protected void exit() {
        //自定义退出回调
        hlSystemListener.onCustomExit();
    }

    @Override
    protected void onDestroy() {
        // The Play Games helper is torn down after the base class, whether or not Play Games was
        // initialised.
        super.onDestroy();

        GgPgsLogin.INSTANCE.onDestory();

    }
}
