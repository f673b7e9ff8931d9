/*
 * Reports game events to the ByteDance AppLog SDK through GameReportHelper and its custom-event
 * API. init(Activity) reads ttAid and ttAppName from local config and, when both are present,
 * calls the three-argument init, which starts AppLog and sets the static isInit flag. Every report
 * does nothing before init, either through its own check or through onEventV3, which is also the
 * path for the logout and resume/pause events. LocalRegister connects these methods to the access
 * platform's data notifications for AdType.TouTiao.
 */
package com.belrevex.access.datasts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.access.platform.library.AccessDataMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.AdType;
import com.access.platform.library.model.DataType;
import com.access.platform.library.model.notify.jni.NotifyData;
import com.alibaba.fastjson.JSON;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.belrevex.access.open.fastaccess.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoUtil {
    private static boolean isInit;
    private static final String TAG = "TouTiao---";

    public static void init(Context context, String touTiaoAid, String touTiaoAppName) {
        InitConfig config = new InitConfig(touTiaoAid, touTiaoAppName);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        // Auto start is enabled, and isInit is set right after AppLog.init with no exception
        // handling, so a failure there reaches the caller and leaves the flag false.
        config.setAutoStart(true);
        AppLog.init(context, config);
        isInit = true;
        Logger.data(TAG, "头条报送初始化,end---------");
    }

    public static void login(String method, boolean success) {
        if (!isInit) {
            return;
        }
        Logger.data(TAG, "头条报送,login -----------" + method + success);
        GameReportHelper.onEventLogin(method, success);
    }

    public static void loginOut() {
        try {
            // Builds {"action":"loginOut"} and sends it as a custom loginOut event; the isInit
            // check happens inside onEventV3.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "loginOut");
            onEventV3("loginOut", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void register(String method, boolean success) {
        if (!isInit) {
            return;
        }
        GameReportHelper.onEventRegister(method, success);
    }

    public static void pay(String orderId, String payment, int amount, boolean success) {
        if (!isInit) {
            return;
        }
        // The payment string fills both of the first two arguments, the quantity is fixed at 1,
        // and two fixed "unknow" strings fill the next two text arguments.
        GameReportHelper.onEventPurchase(
                payment,
                payment,
                orderId,
                1,
                "unknow",
                "unknow",
                success,
                amount);
    }

    public static void levelUpate(String level) {
        if (!isInit) {
            return;
        }
        // An empty level reports 0; otherwise the string must parse as an integer.
        int newlevel = TextUtils.isEmpty(level) ? 0 : Integer.valueOf(level);
        GameReportHelper.onEventUpdateLevel(newlevel);
    }

    public static void createGameRole(String role) {
        if (!isInit) {
            return;
        }
        GameReportHelper.onEventCreateGameRole(role);
    }

    public static void isResume(Context context, boolean isResume) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The event name and the action field are both onResume or onPause, depending on the
            // flag.
            jsonObject.put("action", isResume ? "onResume" : "onPause");
            onEventV3(isResume ? "onResume" : "onPause", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onEventV3(String event, String params) {
        if (!isInit) {
            return;
        }
        Logger.data(TAG, "头条报送,点位:" + event + ", 报送内容:" + params);
        JSONObject jsonObject = null;
        try {
            // params is parsed back from a string, so callers must pass valid JSON text; any
            // Throwable from parsing or sending is logged and dropped.
            jsonObject = new JSONObject(params);
            AppLog.onEventV3(event, jsonObject);
        } catch (Throwable e) {
            Logger.data(TAG, "头条报送,onEventV3," + event + "出错---------" + e.getMessage());
        }
    }

    public static void LocalRegister() {
        AccessDataMgr.dataInstance().Register(
                AdType.TouTiao,
                (NotifyData data) -> {
                    Logger.data(TAG, "game send toutiao data:" + JSON.toJSONString(data));
                    boolean bBaseEvent = data.isBaseEvent();
                    if (bBaseEvent) {
                        if (data.getAction() == DataType.CreateRole) {
                            //create role
                            createGameRole(data.getRoleId());
                            // Role creation is also reported as a successful registration, with
                            // the ad channel as the method.
                            register(data.getAdChannel(), true);
                        } else if (data.getAction() == DataType.LevelUp) {
                            levelUpate(data.getRoleLevel());
                        }
                    } else {
                        boolean result = data.isResult();
                        String extendAction = data.getExtendAction();
                        if (extendAction.equals("login")) {
                            login(data.getAdChannel(), result);
                        } else if (extendAction.equals("payment")) {
                            // Price is converted to whole yuan, dropping the fraction, so "1999"
                            // reports 19; the item id becomes the order id and the item name the
                            // payment argument.
                            int money = TextUtils.isEmpty(data.getPrice()) ? 0 : (int) (Double.parseDouble(data.getPrice()) / 100);
                            pay(data.getItemId(), data.getItemName(), money, result);
                        } else if (extendAction.equals("logout")) {
                            loginOut();
                        }
                    }
                });
    }

    public static void init(Activity context) {
        String aid = AccessFetchMgr.fetchInstance().LocalConfigVal("ttAid");
        String appName = AccessFetchMgr.fetchInstance().LocalConfigVal("ttAppName");
        // A missing value only logs, so isInit stays false and every report is skipped.
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(appName)) {
            Logger.data(TAG, "头条参数为空");
        } else {
            Logger.data(TAG, "头条aid/appName:" + aid + ", " + appName);
            init(context, aid, appName);
        }
    }
}
