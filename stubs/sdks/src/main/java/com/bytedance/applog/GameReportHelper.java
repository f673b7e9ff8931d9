/*
 * Stand-in for the ByteDance AppLog SDK's GameReportHelper (not served here): each game event
 * becomes one AppLog event with its arguments as parameters.
 */
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {

    public static void onEventLogin(String method, boolean isSuccess) {
        send("log_in", "method", method, "is_success", isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        send("register", "method", method, "is_success", isSuccess);
    }

    /** A purchase; the amount is in yuan. */
    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        send("purchase", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNum, "payment_channel", paymentChannel, "currency", currency,
                "is_success", isSuccess, "currency_amount", currencyAmount);
    }

    public static void onEventUpdateLevel(int level) {
        send("update_level", "lev", level);
    }

    public static void onEventCreateGameRole(String roleId) {
        send("create_gamerole", "gamerole_id", roleId);
    }

    /** Builds the parameters from name/value pairs and hands the event to AppLog. */
    private static void send(String event, Object... pairs) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                params.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        AppLog.onEventV3(event, params);
    }
}
