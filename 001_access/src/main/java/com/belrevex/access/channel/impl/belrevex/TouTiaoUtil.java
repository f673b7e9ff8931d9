/*
 * Forwards game analytics events (init, login, register, purchase, level, role creation, logout,
 * foreground changes) to the ByteDance AppLog SDK through static helpers. Call init once before
 * anything else, since every report path checks the shared isInit flag and silently drops events
 * until it is set. Typed events go straight to GameReportHelper, while custom events are built as
 * JSON strings and parsed back in onEventV3.
 */
package com.belrevex.access.channel.impl.belrevex;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoUtil {
    /**
     * Set only by init and never reset, so events sent before init are lost rather than queued.
     */
    private static boolean isInit = false;

    public static void init(Context context, String touTiaoAid, String appName) {
        /**
         * Toutiao aid
         */
        String aidStr = touTiaoAid;
        String channelStr = appName;
        InitConfig config = new InitConfig(aidStr, channelStr);
        /**
         * 域名配置，0
         */
        config.setUriConfig(0);

        config.setEnablePlay(true);

        config.setAutoStart(true);

        /**
         * 配置初始化AppLog SDK
         */
        AppLog.init(context, config);
        isInit = true;
        Logger.i("头条报送初始化,end---------");
    }

    /**
     * 账号登陆上报
     *
     * @param method     登陆方式
     * @param uid        账号的唯一id，仅用于日志
     * @param isSuccessd 是否登录成功，成功或失败
     */
    public static void login(String method, String uid, boolean isSuccessd) {
        if (!isInit) {
            return;
        }
        Logger.i("头条报送,login -----------" + method + "," + uid + "," + isSuccessd);
        // uid appears only in the log line; the SDK receives just the method and the success flag.
        GameReportHelper.onEventLogin(method, isSuccessd);
    }

    /**
     * 注销上报
     */
    public static void loginOut() {
        try {
            JSONObject json = new JSONObject();
            json.put("action", "loginOut");
            // There is no isInit check here because onEventV3 performs it.
            onEventV3("loginOut", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册报送
     */
    public static void register(String method, boolean isSuccessd) {
        if (!isInit) {
            return;
        }
        GameReportHelper.onEventRegister(method, isSuccessd);
    }

    /**
     * 支付上报，金额按 amount / 100 上报
     *
     * @param pp
     * @param isSuccessd
     */
    public static void pay(PayParams pp, boolean isSuccessd) {
        if (!isInit) {
            return;
        }
        Logger.i("头条报送,setPurchase-----------" + JSON.toJSONString(pp) + ";isSuccess=" + isSuccessd);
        // The item name fills both the name and type arguments, and the quantity is always 1.
        GameReportHelper.onEventPurchase(pp.getItemName(), pp.getItemName(), pp.getItemId(), 1, "unknow", "unknow", isSuccessd, pp.getAmount() / 100);
    }

    /**
     * 玩家等级升级
     *
     * @param level 玩家等级
     */
    public static void levelUpate(String level) {
        if (!isInit) {
            return;
        }
        // Integer.valueOf throws NumberFormatException on null or non-numeric text, for example
        // "12a", and nothing here catches it; "12" reports level 12.
        GameReportHelper.onEventUpdateLevel(Integer.valueOf(level));
    }

    /**
     * 新建角色
     *
     * @param roleId
     */
    public static void createGameRole(String roleId) {
        if (!isInit) {
            return;
        }
        GameReportHelper.onEventCreateGameRole(roleId);
    }

    /**
     * 切入前后台时调用该方法
     * OnResume、OnPause 时调用
     */
    public static void isResume(Context context, boolean isResume) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", isResume ? "onResume" : "onPause");
            // The same string serves as the event name and the action value, for example "onPause"
            // for both.
            onEventV3(isResume ? "onResume" : "onPause", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onEventV3(String eventName, String jsonContent) {
        if (!isInit) {
            return;
        }
        Logger.i("头条报送,点位:" + eventName + ", 报送内容:" + jsonContent);
        JSONObject json = null;
        try {
            // Invalid JSON text or any SDK failure is caught as Throwable and only logged, so
            // callers never see an exception.
            json = new JSONObject(jsonContent);
            AppLog.onEventV3(eventName, json);
        } catch (Throwable e) {
            Logger.i("头条报送,onEventV3," + eventName + "出错---------" + e.getMessage());
        }
    }
}
