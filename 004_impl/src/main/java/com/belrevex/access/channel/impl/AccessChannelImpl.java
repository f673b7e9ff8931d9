/*
 * Connects a channel base class to optional services found in GlobalRegister and wires crash
 * reporting, attribution, analytics, deep links, install channel data and a support desk, then
 * handles login, payment, sharing and lifecycle hooks. A service is used only if findSubscribe
 * returns an instance of its interface, and some setups also need keys from LocalConfigVal; when a
 * piece is missing, that feature does nothing. Game data events reach three CoreDataNotify
 * registrations (Access, AF and FireBase), and each turns events into calls on its service. State
 * is shared across these paths: mUdid and mUserId feed crash keys and support sessions, and
 * mChannel and mAppData from install callbacks are copied into the login result. mPgsStatus, set
 * at application init, decides what isOfficial does, and a payment runs from pay through CheckPay
 * to createOrderIdSuccess, which picks the purchase path by pay type.
 */
package com.belrevex.access.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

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
import com.access.platform.library.model.PayInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Channel implementation driven through the protected hooks of its base class; the fields hold
 * service handles and ids gathered during init and login.
 */
public class AccessChannelImpl extends AbstractChannelInterfaceImpl {

    /**
     * Crash reporting handle; it stays null when the service is not registered, and each use
     * checks it first.
     */
    private ICrashlytics iCrashlytics;

    /**
     * Runs the service setups in a fixed order, with crash reporting and the support desk set up
     * before initData registers callbacks that read iCrashlytics and iAihelp. Each step is skipped
     * quietly when its service or config is missing.
     */
    protected void loadSystemSuccess(Activity activity) {
        initCrashlytics(activity);
        initAppsflyer(activity);
        initFirebase(activity);
        initFacebookLinks(activity);
        initOpenInstall(activity);
        initAihelp(activity);
        initData(activity);
    }

    /**
     * Stores the crash service in iCrashlytics for later custom keys and the user id, then enables
     * collection on the UI thread of the given activity.
     */
    private void initCrashlytics(final Activity activity) {
        Object crashlytics = GlobalRegister.getInstance().findSubscribe(ICrashlytics.class);
        if (crashlytics instanceof ICrashlytics) {
            iCrashlytics = (ICrashlytics) crashlytics;
            // Every call into iCrashlytics in this class is posted with runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iCrashlytics.setCrashlyticsCollectionEnabled(true);
                }
            });
        }
    }

    private final String ACCESS_TAG = "acess---";
    /**
     * Device id taken from open_app events. It is read for crash keys, published to GlobalData,
     * and used by openService as the support identity before login; openService fills it with a
     * random id when it is still empty.
     */
    private String mUdid;

    /**
     * Registers the Access data callback. Both overloads handle open_app the same way: they store
     * udid, push it as crash custom keys along with the SDK version, network state and app
     * version, and publish it to GlobalData. They differ in which events pass role data on to the
     * support desk.
     */
    private void initData(final Activity activity) {
        // 数据采集
        AccessDataMgr.dataInstance().Register(AdType.Access, new CoreDataNotify() {
            @Override
            public void ReportData(NotifyData notifyData) {
                // The NotifyData overload reads the event name from getExtendAction and the fields
                // from getGameData.
                Logger.data(ACCESS_TAG, "ReportData Access:" + JSON.toJSONString(notifyData));
                String action = notifyData.getExtendAction();
                Map<String, String> gameMap = notifyData.getGameData();
                if ("open_app".equals(action)) {
                    Logger.i("open_app:" + JSON.toJSONString(notifyData));
                    // Map.get returns null when the event has no udid key, so mUdid and the
                    // published value can be null.
                    mUdid = gameMap.get("udid");
                    if (iCrashlytics != null) {
                        // The Runnable reads mUdid when it runs, not when it is posted, so a later
                        // open_app that arrives first would report the newer id.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> customKeys = new HashMap<>();
                                customKeys.put("udid", mUdid);
                                customKeys.put("sdkVersion", VersionUtils.getSdkVersion(activity));
                                customKeys.put("netWork", NetUtils.getNetWorkState(activity));
                                customKeys.put("versionName", SysUtil.getAppVersionName(activity));
                                iCrashlytics.setCustomKey(customKeys);
                            }
                        });
                    }
                    GlobalData.getInstance().putGeneral(GlobalType.BELREVEX_ACCESS_UDID, mUdid);
                }
                // Any NotifyData event with an empty extend action is forwarded with its game map
                // to the support desk as user info.
                if (TextUtils.isEmpty(action) && iAihelp != null) {
                    iAihelp.updateUserInfo(gameMap, false);
                }
            }

            @Override
            public void ReportData(Map<String, String> notifyData) {
                Logger.data(ACCESS_TAG, "ReportData notifyData:" + JSON.toJSONString(notifyData));
                // Map events carry their name under extendAction and fall back to ACTION when that
                // is empty; the AF and FireBase callbacks use the same lookup.
                String action = notifyData.get("extendAction");
                if (TextUtils.isEmpty(action)) {
                    action = notifyData.get("ACTION");
                }
                if ("open_app".equals(action)) {
                    Logger.i("open_app:" + JSON.toJSONString(notifyData));
                    mUdid = notifyData.get("udid");
                    if (iCrashlytics != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> customKeys = new HashMap<>();
                                customKeys.put("udid", mUdid);
                                customKeys.put("sdkVersion", VersionUtils.getSdkVersion(activity));
                                customKeys.put("netWork", NetUtils.getNetWorkState(activity));
                                customKeys.put("versionName", SysUtil.getAppVersionName(activity));
                                iCrashlytics.setCustomKey(customKeys);
                            }
                        });
                    }
                    GlobalData.getInstance().putGeneral(GlobalType.BELREVEX_ACCESS_UDID, mUdid);
                }
                // Unlike the NotifyData path, map events reach the support desk only for these
                // three named actions; an empty action is not forwarded.
                if ("create_role".equals(action) || "enter_server".equals(action) || "level_up".equals(action)) {
                    if (iAihelp != null) {
                        iAihelp.updateUserInfo(notifyData, false);
                    }
                }
            }
        });

    }

    /**
     * Support desk handle; it stays null when its config is absent or the service is not
     * registered, and every caller checks for null first.
     */
    private IAihelp iAihelp;

    private void initAihelp(Activity activity) {
        String aihelpAppId = AccessFetchMgr.fetchInstance().LocalConfigVal("aihelpAppId");
        String aihelpAppKey = AccessFetchMgr.fetchInstance().LocalConfigVal("aihelpAppKey");
        String aihelpDomain = AccessFetchMgr.fetchInstance().LocalConfigVal("aihelpDomain");
        // Setup stops only when all three values are empty; if just one or two are set, init still
        // runs and the empty ones are passed through.
        if (TextUtils.isEmpty(aihelpAppId) && TextUtils.isEmpty(aihelpAppKey) && TextUtils.isEmpty(aihelpDomain)) {
            Logger.i("aihelp 参数未配置!");
            return;
        }

        // The local variable shadows the field, so this.iAihelp is needed to store the cast
        // instance.
        Object iAihelp = GlobalRegister.getInstance().findSubscribe(IAihelp.class);
        if (iAihelp instanceof IAihelp) {
            this.iAihelp = (IAihelp) iAihelp;
            this.iAihelp.init(activity, aihelpAppId, aihelpAppKey, aihelpDomain);
        }
    }

    /**
     * Install channel code and app data from the install service callback. Both are null until the
     * first callback, and loginSuccess copies them into the open options, so a login before the
     * callback sends nulls.
     */
    private String mChannel;
    private String mAppData;
    private IOpenInstall iOpenInstall;

    private void initOpenInstall(Activity activity) {
        String openInstallKey = AccessFetchMgr.fetchInstance().LocalConfigVal("openInstallKey");

        // Without an openInstallKey the service is never looked up, so iOpenInstall stays null and
        // onNewIntent skips it.
        if (TextUtils.isEmpty(openInstallKey)) {
            Logger.i("openInstallKey is null");
            return;
        }

        Object openInstall = GlobalRegister.getInstance().findSubscribe(IOpenInstall.class);
        if (openInstall instanceof IOpenInstall) {
            iOpenInstall = (IOpenInstall) openInstall;
            iOpenInstall.register(activity, new IOpenInstall.OpenListener() {
                @Override
                public void callback(@NonNull String data, @NonNull String channelCode) {
                    Logger.i("openInstall data:" + data + ",channel:" + channelCode);
                    // A later callback, here or from onNewIntent, overwrites both fields.
                    mChannel = channelCode;
                    mAppData = data;
                }
            });
        }
    }

    /**
     * Registers deep-link handling when the links service exists; each callback hands its content
     * to hlDeepLinkListener from the base class.
     */
    private void initFacebookLinks(Activity activity) {
        Object iFacebooklinks = GlobalRegister.getInstance().findSubscribe(IFacebooklinks.class);
        if (iFacebooklinks instanceof IFacebooklinks) {
            ((IFacebooklinks) iFacebooklinks).registerLinks(activity, new IFacebooklinks.DeepLinksListener() {
                @Override
                public void callback(int code, @NonNull String content) {
                    Logger.i("callback facebookLinks:" + content);
                    // The callback code is ignored; only the content is forwarded.
                    hlDeepLinkListener.deepLinkSuccess(content);
                }
            });
        }
    }

    /**
     * Signals that init is finished, then reads the auth types. mPgsStatus becomes true only if
     * the list contains pgs, and in that case the game-services login is set up with mActivity; a
     * null or empty list leaves mPgsStatus unchanged.
     */
    protected void applicationInit(Activity activity) {
        initFinish();
        List<String> authTypes = AccessFetchMgr.fetchInstance().AuthType();
        Logger.i("AuthType:" + JSON.toJSONString(authTypes));
        if (authTypes != null && !authTypes.isEmpty()) {
            mPgsStatus = authTypes.contains("pgs");
            if (mPgsStatus) {
                GgPgsLogin.INSTANCE.init(mActivity);
            }
        }
        // Purchase setup runs even when the key is empty; only a log line marks the missing value.
        String publicKey = AccessFetchMgr.fetchInstance().LocalConfigVal("catappultPublicKey");
        if (TextUtils.isEmpty(publicKey)) {
            Logger.i("catappult publicKey is null！");
        }
        //初始化内购
        PayUtil.getInstance().initCatapp(activity, publicKey);
    }

    //==begin==============================初始化登录、登录、登出 start===========================================
    protected void login(SdkViewFlag sdkViewFlag) {
        // Only ACCOUNT_ID_LOGIN opens the account switch screen; any other flag is logged and then
        // ignored.
        Logger.i("sdkViewFlag:" + sdkViewFlag);
        if (sdkViewFlag == SdkViewFlag.ACCOUNT_ID_LOGIN) {
            Intent intent = new Intent(mActivity, SwitchAccountActivity.class);
            mActivity.startActivity(intent);
        }
    }

    private String mUserId;

    /**
     * Records the uid, tags crash reports with it, publishes it to GlobalData and adds the install
     * attribution to the open options. It then settles pending purchases and starts a wallet goods
     * refresh before handing the enriched UserInfo to the base class.
     */
    @Override
    protected LoginResult loginSuccess(UserInfo userInfo) {
        // For example, uid 10023 becomes "10023"; mUserId is later the account id for
        // PayUtils.startPay and the support identity in openService.
        mUserId = String.valueOf(userInfo.getUid());

        if (iCrashlytics != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iCrashlytics.setUserId(mUserId);
                }
            });
        }
        GlobalData.getInstance().putGeneral(GlobalType.BELREVEX_ACCESS_UID, mUserId);
        Map<String, String> opt = userInfo.getOpenOptInfo();
        // A missing options map is replaced so the two install keys can still be added, and
        // setOpenOptInfo stores it back.
        if (opt == null) {
            opt = new HashMap<>();
        }
        // Both values are null when no install callback has arrived yet.
        opt.put("openInstall_channelCode", mChannel);
        opt.put("openInstall_appData", mAppData);
        userInfo.setOpenOptInfo(opt);

        // 检查缓存中未消耗的商品并消耗
        PayUtil.getInstance().checkPendingConsumables();

        //update goods info
        ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
            // Goods are fetched on the cached pool, so loginSuccess returns without waiting for
            // the fetch.
            @Override
            public void run() {
                Logger.i("fetchGoods");
                AccessPayMgr.payInstance().FetchGoods(GoodsType.Wallet);
            }
        });

        return super.loginSuccess(userInfo);
    }

    /**
     * 渠道授权通知
     */
    public void channelAuth(AccountType accountType) {
        Logger.i("accountType:" + accountType.toString());
        // Looks up the listener registered for BIND_ACCOUNT_ID; nothing happens unless it is a
        // NotifyBindAccountListener, and the SDK account type is mapped by its int type to
        // BindAccountType.
        BindListener bindListener = GlobalCfg.INSTANCE.getListener(GlobalCfg.ActionType.BIND_ACCOUNT_ID);
        if (bindListener instanceof NotifyBindAccountListener) {
            BindAccountType iType = BindAccountType.Companion.getAccountType(accountType.getType());
            ((NotifyBindAccountListener) bindListener).onNotifyBindAccount(iType);
        }
    }

    /**
     * 渠道绑定回调
     */
    public void binding(AccountType accountType, boolean isBindingSuccess) {
        Logger.i("accountType:" + accountType + ", isBindingSuccess:" + isBindingSuccess);
        // A failed binding is only logged; on success the binding description goes to the BIND
        // listener when it is a NotifyBindListener.
        String bindingDescription = AccessFetchMgr.fetchInstance().BindingDescription();
        if (isBindingSuccess) {
            BindListener bindListener = GlobalCfg.INSTANCE.getListener(GlobalCfg.ActionType.BIND);
            if (bindListener instanceof NotifyBindListener) {
                ((NotifyBindListener) bindListener).onBindSucc(bindingDescription);
            }
        }
    }

    /**
     * 提供包含商品信息的接口供SDK进行商品查询
     */
    public void queryGoodsInfo(List<GoodsInfo> goodsInfoList) {
        // Delegates the given goods list to PayUtil together with the current activity.
        PayUtil.getInstance().queryGoodsInfo(mActivity, goodsInfoList);
    }

    /**
     * 提供包含商品信息的接口供SDK进行商品查询
     */
    public void queryGoodsInfo() {
        // This overload passes no list, so PayUtil decides which goods to query.
        PayUtil.getInstance().queryGoodsInfo(mActivity);
    }

    /**
     * Set from the server auth types at application init; while it is true, isOfficial starts the
     * game-services login instead of returning true.
     */
    private boolean mPgsStatus = false;

    /**
     * Checks the item id and fills price, currency and name from the cached goods list when it
     * holds a matching item. It then builds a PayInfo with a price tag in its options and submits
     * it to CheckPay on a worker thread.
     */
    protected void pay(PayParams payParams) {
        Logger.i("channel GamePay:" + JSON.toJSONString(payParams));
        String itemId = payParams.getItemId();
        String priceTag = "";
        // A null or empty item id fails at once through hlPaymentListener, and nothing is
        // submitted.
        if (Strings.isNullOrEmpty(itemId)) {
            hlPaymentListener.onPayFailed("PayParams ItemId is empty!");
            return;
        }

        // If the list is empty or has no matching id, the game's own amount, currency and name are
        // kept and priceTag stays empty.
        List<GoodsInfo> list = PayUtil.getInstance().mGoodsList;
        if (list != null && !list.isEmpty()) {
            for (GoodsInfo info : list) {
                if (info.getItemId().equals(itemId)) {
                    // Item prices are parsed as whole numbers; a value such as "4.99" throws
                    // NumberFormatException out of pay.
                    int price = Integer.parseInt(info.getItemPrice());
                    payParams.setAmount(price);

                    String currency = info.getCurrency();
                    payParams.setCurrency(currency);

                    String itemName = info.getItemName();
                    payParams.setItemName(itemName);
                    // The show tag labels the purchase; an empty tag falls back to the item name.
                    priceTag = info.getShowTag();
                    if (priceTag.isEmpty()) {
                        priceTag = itemName;
                    }
                    break;
                }
            }
        }

        final PayInfo info = new PayInfo();
        info.setGoodsName(payParams.getItemName());
        info.setGoodsId(payParams.getItemId());
        info.setPrice(payParams.getAmount());
        String currency = payParams.getCurrency();
        info.setCurrency(currency);
        info.setGameInfo(payParams.getCallbackInfo());
        info.setNotifyUrl(payParams.getNotifyUrl());
        // The game's opt map, or a new one, carries the price tag; a priceTag key supplied by the
        // game is overwritten.
        Map<String, String> opt = payParams.getOpt();
        if (opt == null) {
            opt = new HashMap<>();
        }
        // With no tag from the goods list, the tag is built from amount and currency; for example,
        // amount 499 with currency USD gives "499 USD".
        if (!priceTag.isEmpty())
            opt.put("priceTag", priceTag);
        else
            opt.put("priceTag", info.getPrice() + " " + info.getCurrency());
        info.setOptInfo(opt);

        // CheckPay runs on the cached pool so the caller's thread is not held; info is final so
        // the Runnable can capture it.
        ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                Logger.i("channel pay convert:" + JSON.toJSONString(info));
                AccessPayMgr.payInstance().CheckPay(info);

            }
        });

    }

    /**
     * 支付方式确认
     */
    @Override
    public void checkOkStartPay(List<PayType> payList) {
        // Only logs the offered pay types after the base class has handled them.
        super.checkOkStartPay(payList);
        Logger.i("checkOkStartPay pay:" + JSON.toJSONString(payList));
    }

    /**
     * 支付方式创建OrderID
     */
    @Override
    public void createOrderIdSuccess(PayType payType, OrderInfo orderInfo) {
        super.createOrderIdSuccess(payType, orderInfo);
        // Pay types are compared by their int type.
        int payTypeData =  payType.getType();
        Logger.i("payType:" + payTypeData + ",orderInfo:" + orderInfo.getOrderId() + ",opt:" + JSON.toJSONString(orderInfo));
        // GooglePay orders go to PayUtils.startPay with the goods id, mUserId and order id, and
        // any other pay type goes to PayUtil.otherPurchase with the full OrderInfo. mUserId is
        // null if no login has succeeded.
        if (payTypeData == PayType.GooglePay.getType()) {
            PayUtils.INSTANCE.startPay(mActivity, payType.name(), orderInfo.getGoodsId(), mUserId, orderInfo.getOrderId());
        } else {
            PayUtil.getInstance().otherPurchase(mActivity, payType, orderInfo);
        }
    }

    protected void logout() {
        // This channel offers no logout; the call only shows a toast and tells no listener.
        ToastUtils.showToast("This channel Logout interface function is not enabled.", 0);
    }

    protected void sdkLogoutSuccess() {
        // A logout reported by the SDK goes to hlAccountListener; without one, only an error is
        // logged.
        if (hlAccountListener != null) {
            hlAccountListener.onLogout();
        } else {
            Logger.e("未初始化调用登出接口！");
        }
    }
    //==end================================初始化登录、登录、登出 end========================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Results without an Intent are not passed on to the share helper.
        if (data != null) {
            FbShareUtil.Companion.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents go to the install service, whose callback updates mChannel and mAppData, the
        // same fields the first callback sets.
        if (intent == null) {
            return;
        }
        if (iOpenInstall != null) {
            iOpenInstall.onNewIntent(intent, new IOpenInstall.OpenListener() {
                @Override
                public void callback(@NonNull String data, @NonNull String channelCode) {
                    Logger.i("onNewIntent openInstall data:" + data + ",channel:" + channelCode);
                    mChannel = channelCode;
                    mAppData = data;

                }
            });
        }
    }

    /**
     * Only logs; the notification prompt started by iniNotifications with code 11001 reports back
     * here and is not acted on.
     */
    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i("onRequestPermissionsResult code:" + requestCode);
    }

    /**
     * After the base class runs, the call is routed by share type: FACEBOOK uses FbShareUtil for a
     * link, image or video, and SYSTEM uses SystemShareUtil for text or an image or file. Any
     * other type or child type does nothing here, and missing required fields fail through
     * shareListener before any share starts.
     */
    @Override
    protected void share(ShareType type, ShareType.ChildType childType, ShareParams shareParams, final HLShareListener shareListener) {
        super.share(type, childType, shareParams, shareListener);
        if (type.getType() == ShareType.FACEBOOK.getType()) {
            // Adapts FbShareUtil results to HLShareListener; a cancel is reported as a failure
            // with the message onCancel.
            ShareListener listener = new ShareListener() {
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
                // Link shares pass the title and URL with an empty third argument, and no fields
                // are checked first.
                FbShareUtil.Companion.getInstance(mActivity).shareLink(shareParams.getTitle(), shareParams.getShareUrl(), "", listener);
            } else if (childType.getChildType() == ShareType.ChildType.FACEBOOK_IMG.getChildType()) {
                String imagePath = shareParams.getPicPath();
                String text = shareParams.getTitle(); // Text is mandatory
                // An image share needs both the caption and the path.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(imagePath)) {
                    shareListener.onShareFailed("picPath or title is empty!");
                    return;
                }
                if (imagePath.startsWith("content://")) {
                    Uri pathUri = Uri.parse(imagePath);
                    imagePath = FilePathUtil.getRealPathFromUri(mActivity, pathUri);
                }
                // The single decoded bitmap is sent as a one-item list.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.add(bitmap);
                FbShareUtil.Companion.getInstance(mActivity).shareImage(text, bitmaps, listener);
            } else if (childType.getChildType() == ShareType.ChildType.FACEBOOK_VIDEO.getChildType()) {
                String title = shareParams.getTitle();
                String videoPath = shareParams.getPicPath();
                String content = shareParams.getContent();
                // Title and content may be empty and become empty strings; only the video path is
                // required, and the title fills two arguments of shareVideo.
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
                if (TextUtils.isEmpty(videoPath)) {
                    shareListener.onShareFailed("video path is empty!");
                    return;
                }
                // The same URI-to-path conversion as for images, so shareVideo receives a file
                // path.
                if (videoPath.startsWith("content://")) {
                    Uri pathUri = Uri.parse(videoPath);
                    videoPath = FilePathUtil.getRealPathFromUri(mActivity, pathUri);
                }
                FbShareUtil.Companion.getInstance(mActivity).shareVideo(videoPath, content, title, title, listener);
            }

        } else if (type.getType() == ShareType.SYSTEM.getType()) {
            if (childType.getChildType() == ShareType.ChildType.SYSTEM_TEXT.getChildType()) {
                String subject = shareParams.getTitle();
                String content = shareParams.getContent();

                // A system text share needs both the subject and the content.
                if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(content)) {
                    shareListener.onShareFailed("title or content is empty!");
                    return;
                }
                SystemShareUtil.INSTANCE.shareText(mActivity, subject, content);

            } else if (childType.getChildType() == ShareType.ChildType.SYSTEM_IMG.getChildType() || childType.getChildType() == ShareType.ChildType.SYSTEM_FILE.getChildType()) {
                // Image and file shares take the same path: the file comes from picPath and the
                // caption from the title.
                String imagePath = shareParams.getPicPath();
                String content = shareParams.getTitle(); // Text is mandatory
                if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(content)) {
                    shareListener.onShareFailed("picPath or title is empty!");
                    return;
                }
                if (imagePath.startsWith("content://")) {
                    Uri pathUri = Uri.parse(imagePath);
                    imagePath = FilePathUtil.getRealPathFromUri(mActivity, pathUri);
                }
                // Checked again after conversion; an empty result stops the share.
                if (TextUtils.isEmpty(imagePath)) {
                    shareListener.onShareFailed("image path is empty!");
                    return;
                }

                Logger.i("imagePath:" + imagePath);

                File mFile = new File(imagePath);
                String packageName = mActivity.getPackageName();
                // FileProvider builds a content URI under the authority packageName + ".provider".
                // That authority must match a provider declared in the manifest whose paths cover
                // this file, otherwise getUriForFile throws IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(mActivity, packageName + ".provider", mFile);

                SystemShareUtil.INSTANCE.sharePhoto(mActivity, content, imageUri);
            }
        }
    }

    /**
     * With pgs enabled, it starts the game-services login with googleClientId and returns false;
     * otherwise it returns true. The login starts on every call while mPgsStatus is true.
     */
    protected boolean isOfficial() {
        if (mPgsStatus) {
            String webClientId = AccessFetchMgr.fetchInstance().LocalConfigVal("googleClientId");
            GgPgsLogin.INSTANCE.login(mActivity, webClientId);
            return false;
        }
        return true;
    }

    /**
     * Request code for the notification permission prompt, which onRequestPermissionsResult
     * receives.
     */
    private final int NOTIFICATION_PERMISSION_CODE = 11001;
    private final String APPSFLYER_TAG = "appsflyer---";
    private IAppsflyer iAppsflyer;

    /**
     * Initializes attribution with the configured dev key, a fixed host, the OAID (empty if unset)
     * and debug off. It reports the attribution uid as APPSFLYER_ID, then registers the AF
     * callback that turns game events into attribution events.
     */
    private void initAppsflyer(final Activity activity) {
        String afDevKey = AccessFetchMgr.fetchInstance().LocalConfigVal("afDevKey");
        String afHost = "appsflyer-cn.com";
        boolean isDebug = false;
        if (TextUtils.isEmpty(afDevKey) && TextUtils.isEmpty(afHost)) {
            Logger.i("AppsflyerDevKey or host is empty!");
            return;
        }
        // mOaid comes from the base class; a null or empty value becomes "" before init.
        if (TextUtils.isEmpty(mOaid)) {
            mOaid = "";
        }
        final Object findSubscribe = GlobalRegister.getInstance().findSubscribe(IAppsflyer.class);
        if (findSubscribe instanceof IAppsflyer) {
            iAppsflyer = (IAppsflyer) findSubscribe;
            iAppsflyer.init(activity, afDevKey, afHost, mOaid, isDebug);
            // An empty uid is not reported.
            String appsflyerUId = iAppsflyer.getAppsFlyerUid(activity);
            Logger.i("appsflyerId:" + appsflyerUId);
            if (!TextUtils.isEmpty(appsflyerUId)) {
                AccessDynamicMgr.dynamicInstance().UpdateAdData(ReportAdType.APPSFLYER_ID, appsflyerUId);
            }
            // One map is reused for every event and cleared at the start of each callback, so
            // values from the previous event never carry over.
            final Map<String, Object> eventValue = new HashMap<>();
            AccessDataMgr.dataInstance().Register(AdType.AF, new CoreDataNotify() {
                @Override
                public void ReportData(NotifyData notifyData) {
                    // NotifyData events are only logged; only map events reach the attribution
                    // service.
                    Logger.data(APPSFLYER_TAG, "warning! notifyData af data:" + JSON.toJSONString(notifyData));
                }

                @Override
                public void ReportData(Map<String, String> notifyData) {
                    Logger.data(APPSFLYER_TAG, "game send af data:" + JSON.toJSONString(notifyData));
                    eventValue.clear();
                    String eventName = notifyData.get("extendAction");
                    if (TextUtils.isEmpty(eventName)) {
                        eventName = notifyData.get("ACTION");
                    }
                    // A payment event is renamed af_purchase and gets a success flag, revenue,
                    // order id and currency added.
                    if ("payment".equals(eventName)) {
                        eventName = "af_purchase";
                        String payState = notifyData.get("payState");
                        if ("success".equals(payState)) {
                            eventValue.put("af_success", true);
                        } else {
                            eventValue.put("af_success", false);
                        }
                        String price = notifyData.get("price");
                        // The price is divided by 100, so "1299" gives 12.99 as af_revenue and a
                        // missing price gives 0; a non-numeric price throws NumberFormatException.
                        Double cost = TextUtils.isEmpty(price) ? 0 : (Double.parseDouble(price) / 100);
                        eventValue.put("af_revenue", cost);
                        String orderId = notifyData.get("orderId");
                        eventValue.put("af_order_id", orderId);

                        String currency = notifyData.get("currency");
                        eventValue.put("af_currency", currency);
                    }
                    // Events with no name are logged as custom_action.
                    if (TextUtils.isEmpty(eventName)) {
                        eventName = "custom_action";
                    }
                    // All raw fields are copied in after the derived ones, so a raw key with the
                    // same name as a derived af_ key replaces the derived value.
                    eventValue.putAll(notifyData);

                    iAppsflyer.logEvent(activity, eventName, eventValue);

                    // create_role is sent twice, the second time as REGISTER with the same values.
                    if ("create_role".equals(eventName)) {
                        eventName = "REGISTER";
                        iAppsflyer.logEvent(activity, eventName, eventValue);
                    }

                }
            });
        }
    }

    private final String FIREBASE_TAG = "firebase---";

    /**
     * Runs only when the service is registered: it asks for notification permission, fetches the
     * advertising id on a worker thread and reports it as GOOGLE_AID, then registers the FireBase
     * callback.
     */
    private void initFirebase(final Activity activity) {
        final Object findSubscribe = GlobalRegister.getInstance().findSubscribe(IFirebase.class);
        if (findSubscribe instanceof IFirebase) {
            // Exceptions from the permission request or from scheduling the fetch are caught and
            // printed so the callback still gets registered; exceptions thrown later inside the
            // Runnable are not caught here.
            try {
                iniNotifications(activity);
                ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The id lookup runs on the cached pool, off the calling thread.
                        String googleAdid = ((IFirebase) findSubscribe).getGoogleAdid(activity);
                        Logger.i("google adid:" + googleAdid);
                        if (!TextUtils.isEmpty(googleAdid)) {
                            AccessDynamicMgr.dynamicInstance().UpdateAdData(ReportAdType.GOOGLE_AID, googleAdid);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            AccessDataMgr.dataInstance().Register(AdType.FireBase, new CoreDataNotify() {
                @Override
                public void ReportData(NotifyData notifyData) {
                    Logger.data(FIREBASE_TAG, "notifyData firebase data:" + JSON.toJSONString(notifyData));
                    String eventName = notifyData.getExtendAction();
                    Map<String, String> gameMap = notifyData.getGameData();
                    // open_app also updates the shared mUdid here, but without the crash keys or
                    // the GlobalData write done by the Access callback.
                    if ("open_app".equals(eventName)) {
                        mUdid = gameMap.get("udid");
                    }

                    // A login event with a non-empty uid sets the user id before the event is
                    // logged.
                    if ("login".equals(eventName)) {
                        String uId = gameMap.get("uid");
                        if (!TextUtils.isEmpty(uId)) {
                            ((IFirebase) findSubscribe).setUsrId(uId);
                        }
                    }

                    // An empty extend action is derived from the DataType: CreateRole, EnterServer
                    // and LevelUp map to create_role, enter_server and level_up. Any other type
                    // keeps the empty name and is still logged.
                    if (TextUtils.isEmpty(eventName)) {
                        DataType action = notifyData.getAction();
                        if (action == DataType.CreateRole) {
                            eventName = "create_role";
                        } else if (action == DataType.EnterServer) {
                            eventName = "enter_server";
                        } else if (action == DataType.LevelUp) {
                            eventName = "level_up";
                        }
                    }
                    ((IFirebase) findSubscribe).logEvent(eventName, gameMap);
                }

                @Override
                public void ReportData(Map<String, String> notifyData) {
                    Logger.data(FIREBASE_TAG, "map notifyData firebase data:" + JSON.toJSONString(notifyData));
                    // Map events take their name from extendAction or ACTION; unlike the
                    // NotifyData path, no name is derived from a type.
                    String eventName = notifyData.get("extendAction");
                    if (TextUtils.isEmpty(eventName)) {
                        eventName = notifyData.get("ACTION");
                    }
                    if ("login".equals(eventName)) {
                        String uId = notifyData.get("uid");
                        if (!TextUtils.isEmpty(uId)) {
                            ((IFirebase) findSubscribe).setUsrId(uId);
                        }
                    }

                    ((IFirebase) findSubscribe).logEvent(eventName, notifyData);
                }
            });
        }
    }

    private void iniNotifications(Activity activity) {
        // The runtime notification permission exists only from API 33 (TIRAMISU); older versions
        // skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                Logger.i("FCM SDK (and your app) can post notifications.");
            } else {
                // The answer arrives in onRequestPermissionsResult with
                // NOTIFICATION_PERMISSION_CODE.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, NOTIFICATION_PERMISSION_CODE);
            }
        }
    }

    public void openAccountCenter(Activity activity) {
        // The user center URL comes from the server dynamic values, and mActivity opens the page.
        String accountCenterUrl = AccessFetchMgr.fetchInstance().ServerDynamicVal("userCenterUrl");
        UserWebViewActivity.Companion.startUserCenter(mActivity, accountCenterUrl);
    }

    public void openService(Activity activity) {
        // After login, support opens under mUserId; before login it uses mUdid and creates one if
        // it is empty. Nothing opens without iAihelp.
        Logger.i("userId:" + mUserId + ",mUdid:" + mUdid);
        if (TextUtils.isEmpty(mUserId)) {
            if (iAihelp != null) {
                if (TextUtils.isEmpty(mUdid)) {
                    // The generated id is "UUid_" followed by a random UUID with its hyphens
                    // removed (32 hex characters). It is kept in mUdid, so repeat calls reuse it
                    // until an open_app event replaces it.
                    mUdid = "UUid_" + UUID.randomUUID().toString()
                            .replace("-", "");
                }
                iAihelp.showAihelp(mUdid);
            }
        } else {
            if (iAihelp != null) {
                iAihelp.showAihelp(mUserId);
            }
        }
    }

    /**
     * Back press and exit both hand off to the game's custom exit through hlSystemListener;
     * without it only an error is logged.
     */
    protected void onBackPressed() {
        if (hlSystemListener != null) {
            hlSystemListener.onCustomExit();
        } else {
            Logger.e("未初始化调用退出接口！");
        }
    }

    protected void exit() {
        if (hlSystemListener != null) {
            hlSystemListener.onCustomExit();
        } else {
            Logger.e("未初始化调用退出接口！");
        }
    }

    @Override
    protected void onDestroy() {
        // Base cleanup runs first, then the game-services login is released, whether or not pgs
        // was enabled.
        super.onDestroy();
        GgPgsLogin.INSTANCE.onDestory();
    }
}
