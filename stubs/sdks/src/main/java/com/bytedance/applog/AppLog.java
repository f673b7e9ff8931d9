/*
 * Stand-in for the ByteDance AppLog SDK (not served here): it keeps the config it was started with
 * and writes each event to the log, numbered, instead of uploading it.
 */
package com.bytedance.applog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";
    private static InitConfig config;
    private static int eventCount;

    /** Starts the tracker; an empty aid is refused with an IllegalArgumentException. */
    public static void init(Context context, InitConfig initConfig) {
        if (context == null || TextUtils.isEmpty(initConfig.aid)) {
            throw new IllegalArgumentException("AppLog init needs a context and an aid");
        }
        config = initConfig;
        Log.i(TAG, "init aid=" + initConfig.aid + " appName=" + initConfig.appName + " uri=" + initConfig.uriConfig
                + " play=" + initConfig.enablePlay + " autoStart=" + initConfig.autoStart);
    }

    /** Sends one event with its parameters; before init the event is dropped. */
    public static void onEventV3(String event, JSONObject params) {
        if (config == null) {
            Log.w(TAG, "not started, event dropped: " + event);
            return;
        }
        eventCount++;
        Log.i(TAG, "event #" + eventCount + " aid=" + config.aid + " " + event + " " + params);
    }
}
