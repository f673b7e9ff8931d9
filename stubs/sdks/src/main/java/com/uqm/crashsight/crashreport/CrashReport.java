/*
 * Stand-in for the CrashSight crash-report SDK (not served here). Instead of uploading, it logs each
 * call and keeps the last values it was given in the public static fields below, the stand-in's
 * record of what reached it. An exception posted before initCrashReport is dropped.
 */
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashSight";

    /** Record: the last server url, app id, debug flag and user id set. */
    public static String serverUrl;
    public static String appId;
    public static boolean debug;
    public static String userId;
    /** Record: the last exception posted, and how many were posted. */
    public static int category;
    public static String errorType;
    public static String errorMsg;
    public static String stack;
    public static Map<String, String> extInfo;
    public static int postCount;

    public static void setServerUrl(String url) {
        Log.i(TAG, "setServerUrl " + url);
        serverUrl = url;
    }

    public static void initCrashReport(Context context, String id, boolean isDebug) {
        Log.i(TAG, "initCrashReport appId=" + id + " debug=" + isDebug + " url=" + serverUrl);
        appId = id;
        debug = isDebug;
    }

    public static void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
        userId = id;
    }

    public static void postException(int cat, String type, String msg, String stackText, Map<String, String> ext) {
        if (appId == null) {
            Log.w(TAG, "not initialised, exception dropped: " + type);
            return;
        }
        Log.i(TAG, "postException category=" + cat + " type=" + type + " msg=" + msg + " stack=" + stackText
                + " user=" + userId);
        category = cat;
        errorType = type;
        errorMsg = msg;
        stack = stackText;
        extInfo = ext;
        postCount++;
    }
}
