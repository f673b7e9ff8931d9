// Stand-in for the Crashlytics plugin: keeps the custom keys and user id and logs uncaught crashes with them.
package com.belrevex.oversea.plugin;

import android.util.Log;

import com.belrevex.oversea.api.ICrashlytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** While collection is on, an uncaught crash is logged with the keys and user id, then handed on. */
public class CrashlyticsPlugin implements ICrashlytics {
    private static final String TAG = "Crashlytics";
    private final Map<String, String> keys = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile String userId = "";
    private volatile boolean enabled;
    private boolean handlerSet;

    @Override
    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
        Log.i(TAG, "collection " + (enabled ? "enabled" : "disabled"));
        if (enabled && !handlerSet) {
            handlerSet = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                if (this.enabled) {
                    Log.e(TAG, "crash report user=" + userId + " keys=" + keys, error);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        }
    }

    @Override
    public void setCustomKey(Map<String, String> customKeys) {
        keys.putAll(customKeys);
        Log.i(TAG, "custom keys " + keys);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        Log.i(TAG, "user id " + userId);
    }
}
