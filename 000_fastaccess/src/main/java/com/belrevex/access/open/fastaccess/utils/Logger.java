package com.belrevex.access.open.fastaccess.utils;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under one tag; {@link #data} prefixes a sub tag.
 */
public final class Logger {
    public static final String TAG = "FastAccess";

    private Logger() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Tracker and report data, prefixed with the sender's tag. */
    public static void data(String tag, String msg) {
        Log.i(TAG, tag + msg);
    }
}
