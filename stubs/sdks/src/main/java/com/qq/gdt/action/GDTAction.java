/*
 * Stand-in for the GDT user-action SDK (not served here; GDTUtil reaches it by reflection): it
 * keeps the action set, channel and user it was given and writes each action to the log, numbered,
 * instead of uploading it. Actions before init are dropped.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";
    private static String actionSetId;
    private static String channelId;
    private static String userId;
    private static int actionCount;

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        init(context, userActionSetId, appSecretKey, null);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        actionSetId = userActionSetId;
        channelId = channel;
        Log.i(TAG, "init actionSet=" + userActionSetId + " key=" + (appSecretKey == null ? 0 : appSecretKey.length())
                + " chars channel=" + channel + " package=" + context.getPackageName());
    }

    public static void setUserUniqueId(String id) {
        userId = id;
        Log.i(TAG, "user " + id);
    }

    public static void logAction(String actionType) {
        logAction(actionType, new JSONObject());
    }

    public static void logAction(String actionType, JSONObject params) {
        if (actionSetId == null) {
            Log.w(TAG, "not initialised, action dropped: " + actionType);
            return;
        }
        actionCount++;
        Log.i(TAG, "action #" + actionCount + " set=" + actionSetId + " channel=" + channelId + " user=" + userId
                + " " + actionType + " " + params);
    }
}
