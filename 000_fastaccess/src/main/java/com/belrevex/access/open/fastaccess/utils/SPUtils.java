package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store (one shared preferences file of the application).
 */
public final class SPUtils {
    private static final String FILE = "belrevex_fastaccess";
    private static volatile SPUtils sInstance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        if (sInstance == null) {
            synchronized (SPUtils.class) {
                if (sInstance == null) {
                    sInstance = new SPUtils(AppUtils.getApp());
                }
            }
        }
        return sInstance;
    }

    public boolean getStatus(String key) {
        return sp.getBoolean(key, false);
    }

    public void setStatus(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getStringValue(String key) {
        return sp.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
