/*
 * Stand-in for the GDT user-action SDK's ActionUtils (not served here; reached by reflection):
 * each helper becomes one GDTAction action with its arguments as parameters.
 */
package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each helper packs its arguments as name–value pairs into one JSONObject and passes it to
 * GDTAction.logAction under its ActionType; a JSONException becomes IllegalArgumentException.
 */
public class ActionUtils {

    public static void onCheckout(String type, String name, String id, int num, boolean isVirtual,
                                  String virtualType, String currency, boolean success) {
        send(ActionType.CHECKOUT, "type", type, "name", name, "id", id, "num", num, "isVirtual", isVirtual,
                "virtualType", virtualType, "currency", currency, "success", success);
    }

    public static void onLogin(String method, boolean success) {
        send(ActionType.LOGIN, "method", method, "success", success);
    }

    public static void onRegister(String method, boolean success) {
        send(ActionType.REGISTER, "method", method, "success", success);
    }

    public static void onCreateRole(String roleId) {
        send(ActionType.CREATE_ROLE, "roleId", roleId);
    }

    public static void onUpdateLevel(int level) {
        send(ActionType.UPDATE_LEVEL, "level", level);
    }

    private static void send(String action, Object... pairs) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                params.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        GDTAction.logAction(action, params);
    }
}
