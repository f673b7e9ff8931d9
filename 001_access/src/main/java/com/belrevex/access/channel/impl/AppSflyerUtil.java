/*
 * Sets up AppsFlyer from local config and turns platform data events into AppsFlyer events. init
 * has to run first, because start and logEvent both check the isInit flag, and init sets that flag
 * only after the SDK is configured. LocalRegister subscribes to the AF channel of AccessDataMgr.
 * It maps base game events and extended login, payment and custom actions to event names and value
 * maps.
 */
package com.belrevex.access.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.access.platform.library.AccessDataMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.AdType;
import com.access.platform.library.model.DataType;
import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.belrevex.access.open.fastaccess.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppSflyerUtil {
    private static final String TAG = "appsflyer---";

    /**
     * Holds the dev key that init reads; it stays empty until init runs.
     */
    private static String appKey = "";
    private static boolean isInit = false;

    public static void init(Context context,String mOaid) {
        appKey= AccessFetchMgr.fetchInstance().LocalConfigVal("afDevKey");
        String host= AccessFetchMgr.fetchInstance().LocalConfigVal("afDomain");
        // Setup is skipped only when both the dev key and the domain are missing; if just one of
        // them is set, the SDK is still initialised with the other one empty.
        if(TextUtils.isEmpty(appKey) && TextUtils.isEmpty(host)){
            Logger.data(TAG,"appsflyer or host not configured");
            return ;
        }
        AppsFlyerLib.getInstance().setHost("", host);
        AppsFlyerLib.getInstance().init(appKey, null, context);
        isInit=true;
        // isInit is set before start is called, because start refuses to run without it.
        AppSflyerUtil.start(context,mOaid);
    }

    public static void start(Context context,String mOaid) {
        if (!isInit) {
            Logger.data(TAG,"appsflyer not init or not open");
            return;
        }
        // The OAID is passed only when it is non-empty; otherwise the SDK starts without it.
        if (!TextUtils.isEmpty(mOaid)) {
            Logger.data(TAG,"appsflyer setOaid:" + mOaid);
            AppsFlyerLib.getInstance().setOaidData(mOaid);
        }
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setDebugLog(true);
        Logger.data(TAG,"appsflyer init end-------");
    }

    public static void logEvent(Context context, String eventName, Map<String, Object> eventValue) {
        // Events sent before init are logged and dropped, not queued.
        if (!isInit) {
            Logger.data(TAG,"appsflyer not init or not open");
            return;
        }
        Logger.data(TAG,"appsflyer submitted key:" + eventName);
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
    }

    public static void LocalRegister(final Activity mActivity) {
        Map<String, Object> eventValues =  new HashMap<>();
        // This event is logged as soon as the listener is registered, and it reaches AppsFlyer
        // only if init has already run.
        eventValues.put("af_success", true);
        AppSflyerUtil.logEvent(mActivity,"af_initiated_checkout",eventValues);

        AccessDataMgr.dataInstance().Register(AdType.AF,notifyData ->{
            try {
                Logger.data(TAG,"game send af data:" + JSON.toJSONString(notifyData));
                boolean isBaseEvent = notifyData.isBaseEvent();
                // Base events map CreateRole, LevelUp and EnterServer to fixed names with
                // af_success set to true; any other base action sends nothing.
                if(isBaseEvent){
                    Map<String, Object> eventValues1 =  new HashMap<>();
                    eventValues1.put("af_success", true);
                    if(notifyData.getAction()==DataType.CreateRole) {//CreateRole,LevelUp,EnterServer 创角 升级 登录到游戏服务器
                        AppSflyerUtil.logEvent(mActivity,"create_role",eventValues1);
                    }else if(notifyData.getAction()==DataType.LevelUp) {
                        AppSflyerUtil.logEvent(mActivity,"level_up",eventValues1);
                    }else if(notifyData.getAction()==DataType.EnterServer) {
                        AppSflyerUtil.logEvent(mActivity,"enter_server",eventValues1);
                    }
                }else{
                    boolean result =notifyData.isResult();// 事件结果 true false
                    String extendAction =notifyData.getExtendAction();
                    // A null extendAction throws here and the catch below logs it, so that event
                    // is lost; a login reports the result as af_success, along with the user id
                    // and the ad channel.
                    if(extendAction.equals("login")) {
                        Map<String, Object> eventValues1 =  new HashMap<>();
                        eventValues1.put("af_success", result);
                        eventValues1.put("af_customer_user_id", notifyData.getUserId());
                        eventValues1.put("af_channel", notifyData.getAdChannel());// getAdChannel 渠道
                        AppSflyerUtil.logEvent(mActivity,"af_login",eventValues1);
                    }else if(extendAction.equals("payment")) {
                        Map<String, Object> eventValues1 =  new HashMap<>();
                        eventValues1.put("af_success", result);
                        // The price comes in fen and is divided by 100, so "1999" reports 19.99. A
                        // non-numeric price throws and skips the event.
                        Double valueNumber = TextUtils.isEmpty(notifyData.getPrice())?0:Double.parseDouble(notifyData.getPrice())/100;//支付金额的单位，接口传递过来的都是分，接入方注意单位
                        eventValues1.put("af_revenue", valueNumber);
                        eventValues1.put("af_order_id", notifyData.getItemId());
                        // A missing currency defaults to CNY, so an empty currency with price
                        // "600" reports 6.0 CNY.
                        String valueCurrency= TextUtils.isEmpty(notifyData.getCurrency())?"CNY":notifyData.getCurrency();
                        eventValues1.put("af_currency", valueCurrency);
                        AppSflyerUtil.logEvent(mActivity,"af_purchase",eventValues1);
                    }else {
                        Map<String, Object> eventValues1 =  new HashMap<>();
                        // Any other extended action is logged under its own name, with the game
                        // data copied in as values; a null gameData map throws and is caught
                        // below.
                        Map<String,String> gameData=notifyData.getGameData();
                        for (Map.Entry< String, String> entry : gameData.entrySet()) {
                            eventValues1.put(entry.getKey(), entry.getValue());
                        }
                        String  customer_action=notifyData.getExtendAction();
                        AppSflyerUtil.logEvent(mActivity,customer_action,eventValues1);
                    }
                }

            } catch (Exception e) {
                // Failures are caught per notification, so an exception stays inside this
                // callback.
                Logger.data(TAG,"appsflyer send Data exception:" + e.getMessage());
            }
        });
    }
}
