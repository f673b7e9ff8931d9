/*
 * Stand-in for the Kuaishou Turbo SDK's TurboAgent (not served here): it keeps the config it was
 * started with and the page in front, and writes each event to the log instead of uploading it.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static TurboConfig config;
    private static String currentPage;

    /** Starts the agent; a missing context or app id is refused with an IllegalArgumentException. */
    public static void init(TurboConfig turboConfig) {
        if (turboConfig.context == null || TextUtils.isEmpty(turboConfig.appId)) {
            throw new IllegalArgumentException("Turbo init needs a context and an app id");
        }
        config = turboConfig;
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName + " channel=" + config.appChannel
                + " debug=" + config.enableDebug);
    }

    public static void onAppActive() {
        send("app_active", "");
    }

    public static void onRegister() {
        send("register", "");
    }

    /** A payment, amount as the caller counts it. */
    public static void onPay(int amount) {
        send("pay", "amount=" + amount);
    }

    public static void onGameCreateRole(String roleName) {
        send("create_role", "role=" + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        send("upgrade_role", "level=" + level);
    }

    public static void onPageResume(Activity activity) {
        currentPage = activity.getClass().getSimpleName();
        send("page_resume", currentPage);
    }

    public static void onPagePause(Activity activity) {
        send("page_pause", activity.getClass().getSimpleName());
        currentPage = null;
    }

    /** Logs one event; before init the event is dropped. */
    private static void send(String event, String detail) {
        if (config == null) {
            Log.w(TAG, "not started, event dropped: " + event);
            return;
        }
        Log.i(TAG, "appId=" + config.appId + " channel=" + config.appChannel + " page=" + currentPage + " "
                + event + " " + detail);
    }
}
