// Stand-in for the AppsFlyer plugin: hands everything on to the real AppsFlyer SDK (AppsFlyerLib).
package com.belrevex.oversea.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.belrevex.oversea.api.IAppsflyer;

import java.util.HashMap;
import java.util.Map;

/** Starts AppsFlyer with the dev key, host and OAID, and logs events through it. */
public class AppsflyerPlugin implements IAppsflyer {
    private static final String TAG = "Appsflyer";

    @Override
    public void init(Context context, String devKey, String host, String oaid, boolean debug) {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.setDebugLog(debug);
        if (!TextUtils.isEmpty(host)) {
            appsFlyer.setHost("", host);
        }
        if (!TextUtils.isEmpty(oaid)) {
            appsFlyer.setOaidData(oaid);
        }
        appsFlyer.init(devKey, null, context.getApplicationContext());
        appsFlyer.start(context);
        Log.i(TAG, "started, devKey=" + devKey + " host=" + host);
    }

    @Override
    public String getAppsFlyerUid(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /** The values are copied: the caller reuses its map for the next event. */
    @Override
    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        Map<String, Object> copy = new HashMap<>(values);
        Log.i(TAG, "logEvent " + eventName + " " + copy);
        AppsFlyerLib.getInstance().logEvent(context, eventName, copy);
    }
}
