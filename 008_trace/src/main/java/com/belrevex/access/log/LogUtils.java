package com.belrevex.access.log;

import android.util.Log;

/**
 * Log lines of the crash trace part, all under one tag.
 */
public class LogUtils {
    public static final String TAG = "access_trace";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
