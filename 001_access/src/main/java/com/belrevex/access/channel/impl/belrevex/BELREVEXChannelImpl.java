/*
 * Bridges the generic channel layer to the HLAccountSDK account flow and the HLPayUtils payment
 * flow, while signalling lifecycle and game events to AccessDynamicMgr and routing reported data
 * to TouTiaoUtil. applicationInit does its setup on a pooled thread: it signals init, registers
 * the data reporter, then initializes the account SDK with a listener that turns SDK callbacks
 * into calls on the inherited hlSystemListener and hlAccountListener. pay builds an HLPayParams
 * request and hands it to checkPay, while checkOkStartPay, given a list of pay types, starts
 * payment and forwards its outcome to hlPaymentListener. TouTiaoUtil is initialized only in
 * loadSystemSuccess, and only when both of its local config values are present.
 */
package com.belrevex.access.channel.impl.belrevex;

import android.app.Activity;
import android.text.TextUtils;

import com.access.platform.library.AccessDataMgr;
import com.access.platform.library.AccessDynamicMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.AdType;
import com.access.platform.library.model.AppStatus;
import com.access.platform.library.model.DataFlag;
import com.access.platform.library.model.DataType;
import com.access.platform.library.model.MethodInvoke;
import com.access.platform.library.model.PayType;
import com.access.platform.library.model.SdkViewFlag;
import com.access.platform.library.model.UserInfo;
import com.access.platform.library.model.notify.CoreDataNotify;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.HLAccountListener;
import com.belrevex.access.account.interf.HLExitCallback;
import com.belrevex.access.account.model.HLLoginResult;
import com.belrevex.access.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLPaymentListener;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.pay.interf.HLPayListener;
import com.belrevex.access.pay.model.HLPayParams;
import com.belrevex.access.pay.utils.HLPayUtils;

import java.util.List;
import java.util.Map;

public class BELREVEXChannelImpl extends AbstractChannelInterfaceImpl {

    /**
     * Holds the request built by the latest pay call; each call replaces it.
     */
    private HLPayParams hlPayParams;

    @Override
    public void applicationInit(Activity activity, JSONObject ext) {
     Logger.i("BELREVEXChannelImpl applicationInit");
     // The init work runs on CACHED_EXECUTOR, so applicationInit returns before the account SDK
     // has been initialized.
     Runnable runnable = new Runnable() {
       @Override
       public void run() {
         // M_INIT is signalled before initData registers the reporter and before account SDK init
         // starts.
         AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_INIT);
         initData();
         // Init results go to hlSystemListener, while login and logout results go to
         // hlAccountListener.
         HLAccountSDK.getInstance().init(activity, new HLAccountListener() {
             @Override
             public void onInitSuccess() {
                 Logger.i("初始化成功");
                 hlSystemListener.onInitSuccess();
             }

             @Override
             public void onInitFailed() {
                 Logger.i("初始化失败");
                 // An empty message is passed because the SDK failure callback carries none.
                 hlSystemListener.onInitFailed("");
             }

             @Override
             public void onLoginSuccess(HLLoginResult result) {
                 // Copies the four login fields one by one into the channel layer's own
                 // LoginResult type.
                 LoginResult loginResult = new LoginResult();
                 loginResult.setAccessToken(result.getAccessToken());
                 loginResult.setChannel(result.getChannel());
                 loginResult.setChannelUid(result.getChannelUid());
                 loginResult.setUid(result.getUid());
                 hlAccountListener.onLoginSuccess(loginResult);
             }

             @Override
             public void onLoginFailed(final String message) {
               // Login failure and logout are posted to mActivity's UI thread, so the game
               // receives them on the main thread whatever thread the SDK calls back on.
               mActivity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                   hlAccountListener.onLoginFailed(message);
                 }
               });
             }

             @Override
             public void onLogout(final Object... args) {
               mActivity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                   // M_LOGOUT is signalled even when no account listener is set; the null check
                   // skips only the listener call.
                   AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_LOGOUT);
                   if (hlAccountListener != null) {
                     hlAccountListener.onLogout(args);
                   }
                 }
               });
             }
         });
       }
     };
     ThreadPoolManager.CACHED_EXECUTOR.execute(runnable);

    }

    @Override
    protected boolean isShowAgreementDialog() {
        return true;
    }

    @Override
    protected void login(SdkViewFlag sdkViewFlag) {
        // Each login attempt is signalled before the SDK login starts, with sdkViewFlag passed
        // through unchanged.
        AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_LOGIN);
        HLAccountSDK.getInstance().login(mActivity,sdkViewFlag);
    }

    @Override
    protected LoginResult loginSuccess(final UserInfo userInfo) {
        Logger.i("开始显示悬浮窗!");
        // The SDK is told of the success on the UI thread, while the base class builds the
        // returned LoginResult from the same userInfo.
        mActivity.runOnUiThread(() -> HLAccountSDK.getInstance().loginResultInfoSuccess(userInfo));
        return super.loginSuccess(userInfo);
    }

    @Override
    public void onRealName(Activity activity) {
        HLAccountSDK.getInstance().realName(activity);
    }

    @Override
    public void sdkLogoutSuccess() {
        // Reports logout with a single empty-string argument, and does nothing when no account
        // listener is set.
        if (hlAccountListener != null) hlAccountListener.onLogout("");
    }

    @Override
    protected void pay(PayParams payParams, HLPaymentListener HLPayListener) {
        AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_PAY);
        // A fresh HLPayParams is built per call, copying six fields from payParams; any other
        // fields stay unset.
        hlPayParams = new HLPayParams();
        hlPayParams.setItemId(payParams.getItemId());
        hlPayParams.setAmount(payParams.getAmount());
        hlPayParams.setExtend(payParams.getExtend());
        hlPayParams.setItemName(payParams.getItemName());
        hlPayParams.setCallbackInfo(payParams.getCallbackInfo());
        hlPayParams.setCurrency(payParams.getCurrency());
        HLPayUtils.getInstance().checkPay(mActivity,hlPayParams);
    }


    @Override
    public void checkOkStartPay(List<PayType> payTypeList) {
        // Success and failure from startPay are passed straight to the inherited
        // hlPaymentListener.
        HLPayUtils.getInstance().startPay(mActivity, payTypeList, new HLPayListener() {
            @Override
            public void onPaySuccess(String result) {
                hlPaymentListener.onPaySuccess(result);
            }

            @Override
            public void onPayFailed(String reason) {
                hlPaymentListener.onPayFailed(reason);
            }
        });
    }

    @Override
    public void startSubAccount(Activity activity) {
        HLAccountSDK.getInstance().startSubAccount(activity);
    }

    @Override
    protected void logout() {
        HLAccountSDK.getInstance().logout();
    }

    @Override
    protected void exit() {
        // Without a system listener the exit request is dropped, so the callbacks below can use
        // hlSystemListener without checks.
        if(null == hlSystemListener){
            return;
        }
        HLAccountSDK.getInstance().exit("", new HLExitCallback() {
            @Override
            public void onExitSuccess(String result) {
                hlSystemListener.onExitSuccess(result);
            }

            @Override
            public void onCustomExit(String result) {
                // The custom-exit result string is not passed on.
                hlSystemListener.onCustomExit();
            }
        });
    }

    @Override
    public void paySuccess() {

    }

    @Override
    public void payFailed() {

    }

    private void initData() {
          AccessDataMgr.dataInstance().Register(AdType.TouTiao, new CoreDataNotify() {
            @Override
            public void ReportData(Map<String, String> extras) {
                // Keys that are a DataFlag ordinal written as a string are renamed to that flag's
                // name with the value kept; for example, an entry under "0" moves to the first
                // DataFlag's name. Looping over DataFlag.values() instead of the map's keys lets
                // the map be changed inside the loop.
                for (DataFlag dataFlag : DataFlag.values()) {
                    if (extras.containsKey(dataFlag.ordinal()+"")) {
                        extras.put(dataFlag.name(),extras.get(dataFlag.ordinal()+""));
                        extras.remove(dataFlag.ordinal()+"");
                    }
                }
                // When ACTION is present, its integer value picks the handler: CreateRole sends
                // the role id, LevelUp sends the role level, EnterServer sends nothing, 100 sends
                // a pay event, and any other value sends nothing.
                if (extras.containsKey("ACTION")) {
                    if (Integer.parseInt(extras.get("ACTION"))==DataType.CreateRole.getType()) {
                        TouTiaoUtil.createGameRole(extras.get(DataFlag.ROLE_ID.name()));
                    } else if (Integer.parseInt(extras.get("ACTION"))==DataType.LevelUp.getType()) {
                        TouTiaoUtil.levelUpate(extras.get(DataFlag.ROLE_LEVEL.name()));
                    } else if (Integer.parseInt(extras.get("ACTION"))==DataType.EnterServer.getType()) {
                        // 进入服务器事件不做上报
                    } else if (Integer.parseInt(extras.get("ACTION"))==100) {
                        PayParams payParams = new PayParams();
                        payParams.setItemId(extras.get("itemId"));
                        payParams.setItemName(extras.get("itemName"));
                        // The price is truncated to whole units, so "12.9" gives 12; a missing or
                        // empty price gives 0.
                        payParams.setAmount(TextUtils.isEmpty(extras.get("price")) ? 0 : (int) Double.parseDouble(extras.get("price")));
                        TouTiaoUtil.pay(payParams,true);
                    }
                } else {
                    // Without ACTION, the event name is taken from the EXTEND_ACTION entry and the
                    // whole renamed map is sent as JSON.
                    TouTiaoUtil.onEventV3(extras.get(DataFlag.EXTEND_ACTION.name()), JSON.toJSONString(extras));

                }
                // Logs the map after renaming, whichever branch ran.
                Logger.i("报送数据:" + extras.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the base class handles resume, AccessDynamicMgr is told the app is active; onPause
        // mirrors this with BACKGROUND.
        AccessDynamicMgr.dynamicInstance().AppStatus(AppStatus.ACTIVE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AccessDynamicMgr.dynamicInstance().AppStatus(AppStatus.BACKGROUND);
    }
    @Override
    public void loadSystemSuccess(Activity activity) {
        // 头条SDK初始化
        String touTiaoAid = AccessFetchMgr.fetchInstance().LocalConfigVal("ttAid");
        String touTiaoAppName = AccessFetchMgr.fetchInstance().LocalConfigVal("ttAppName");
        // Both values must be non-empty; if either is missing, TouTiaoUtil is not initialized and
        // only a log line is written.
        if(!TextUtils.isEmpty(touTiaoAid)&&!TextUtils.isEmpty(touTiaoAppName)){
            Logger.i("头条aid/appName:"+touTiaoAid+", "+touTiaoAppName);
            TouTiaoUtil.init(activity,touTiaoAid,touTiaoAppName);
        }else{
            Logger.i("头条参数为空");
        }
    }

}
