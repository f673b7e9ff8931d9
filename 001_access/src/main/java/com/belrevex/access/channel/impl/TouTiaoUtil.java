/*
 * Initializes ByteDance AppLog from the local config values ttAid and ttAppName and forwards game
 * events to it through GameReportHelper and AppLog.onEventV3. The static isInit flag is set by the
 * three-argument init and gates each reporting method, so calls made before init are silently
 * dropped. LocalRegister subscribes to AccessDataMgr and translates role creation, level-up,
 * login, payment and logout data into these calls. Resume, pause and logout go out as custom
 * onEventV3 events, with a JSON string that onEventV3 parses back into an object.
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
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.belrevex.access.open.fastaccess.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoUtil {
    private static final String TAG = "TouTiao---";

    /**
     * Becomes true only after AppLog.init returns. No try surrounds that call, so an exception
     * propagates to the caller and leaves the flag false.
     */
    private static boolean isInit = false;

    /***
     * 头条初始化
     * @param context
     * @param aid 配置参数
     * @param appName 配置参数
     */
    public static void init(Context context, String aid, String appName) {
        final InitConfig config = new InitConfig(aid, appName);
        config.setUriConfig(0); // 中国
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
        isInit = true;
        Logger.data(TAG, "头条报送初始化,end---------");
    }

    public static void init(Activity context) {
        String aid = AccessFetchMgr.fetchInstance().LocalConfigVal("ttAid");
        String appName = AccessFetchMgr.fetchInstance().LocalConfigVal("ttAppName");
        // A missing aid or app name returns before AppLog.init, which leaves isInit false and
        // turns every report into a no-op.
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(appName)) {
            Logger.data(TAG, "头条参数为空");

            return;
        }
        Logger.data(TAG, "头条aid/appName:" + aid + ", " + appName);
        init(context, aid, appName);
    }

    /***
     * 登录
     * @param method 登录类型
     * @param isSuccess 登录操作结果
     */
    public static void login(String method, boolean isSuccess) {
        if (!isInit) {
            return;
        }
        Logger.data(TAG, "头条报送,login -----------" + method + isSuccess);

        GameReportHelper.onEventLogin(method, isSuccess);
    }

    /**
     * Has no isInit check of its own and relies on the one in onEventV3.
     */
    public static void loginOut() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "loginOut");

            onEventV3("loginOut", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 注册
     * @param method
     * @param isSuccess
     */
    public static void register(String method, boolean isSuccess) {
        if (!isInit) {
            return;
        }

        GameReportHelper.onEventRegister(method, isSuccess);
    }

    /***
     * 付费
     * @param itemId  商品id
     * @param productName 商品名字
     * @param amount 总价（元）
     * @param isSuccess 支付结果
     */
    public static void pay(String itemId, String productName, int amount, boolean isSuccess) {
        if (!isInit) {
            return;
        }
        // The amount is whole yuan, already converted from fen by LocalRegister. productName fills
        // both leading arguments, the count argument is fixed at 1, and both string fields after
        // it are "unknow".
        GameReportHelper.onEventPurchase(productName, productName, itemId, 1, "unknow", "unknow", isSuccess, amount);
    }

    /***
     * 等级
     * @param level
     */
    public static void levelUpate(String level) {
        if (!isInit) {
            return;
        }
        // A null or empty level reports 0. A non-numeric value such as "5a" makes Integer.valueOf
        // throw NumberFormatException, which is not caught here.
        int levelInt = TextUtils.isEmpty(level) ? 0 : Integer.valueOf(level);
        GameReportHelper.onEventUpdateLevel(levelInt);
    }

    /***
     * 创建角色
     * @param roleId
     */
    public static void createGameRole(String roleId) {
        if (!isInit) {
            return;
        }
        GameReportHelper.onEventCreateGameRole(roleId);
    }

    /**
     * The isResume flag selects both the event name and the action field; for example, false sends
     * event "onPause" with {"action":"onPause"}.
     */
    public static void isResume(Context activity, boolean isResume) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", isResume ? "onResume" : "onPause");

            onEventV3(isResume ? "onResume" : "onPause", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 通用报送
     * @param action
     * @param jsonStr
     */
    public static void onEventV3(String action, String jsonStr) {
        if (!isInit) {
            return;
        }
        Logger.data(TAG, "头条报送," + "点位:" + action + ", 报送内容:" + jsonStr);
        JSONObject jsonObject = null;
        try {
            // An invalid jsonStr makes the JSONObject constructor throw. Because Throwable is
            // caught, both parse errors and SDK errors are only logged.
            jsonObject = new JSONObject(jsonStr);
            AppLog.onEventV3(action, jsonObject);
        } catch (Throwable e) {
            Logger.data(TAG, "头条报送," + "onEventV3," + action + "出错---------" + e.getMessage());

        }
    }

    /***
     * 注册到数据中心
     */
    public static void LocalRegister() {

        // Unlike the Kuaishou callback, nothing here catches exceptions. A null extend action or
        // an unparsable price or level therefore throws out of the callback.
        AccessDataMgr.dataInstance().Register(AdType.TouTiao, data -> {
            Logger.data(TAG, "game send toutiao data:" + JSON.toJSONString(data));

            boolean isBaseEvent = data.isBaseEvent();
            if (isBaseEvent) {
                // 创建角色和升级
                if (data.getAction() == DataType.CreateRole) {

                    createGameRole(data.getRoleId());
                    // Role creation also counts as a registration, with the ad channel as the
                    // method and success fixed to true.
                    register(data.getAdChannel(), true);
                } else if (data.getAction() == DataType.LevelUp) {

                    levelUpate(data.getRoleLevel());
                }
            } else {
                boolean resultIsSuccess = data.isResult();
                String actionTyep = data.getExtendAction();

                if (actionTyep.equals("login")) {

                    // The ad channel is sent as the login method, and isResult is sent as the
                    // success flag.
                    login(data.getAdChannel(), resultIsSuccess);
                } else if (actionTyep.equals("payment")) {

                    // Fen to yuan with truncation, e.g. 650 or 650.5 becomes 6. A non-numeric
                    // price throws here.
                    int price = TextUtils.isEmpty(data.getPrice()) ? 0 : (int) (Double.parseDouble(data.getPrice()) / 100);
                    pay(data.getItemId(),
                        data.getItemName(),
                        price,
                        resultIsSuccess);
                } else if (actionTyep.equals("logout")) {

                    // A "logout" action goes out as the custom "loginOut" event.
                    loginOut();
                }
            }
        });
    }
}
