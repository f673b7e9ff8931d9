package com.belrevex.access.open.fastaccess.utils;

import android.app.Application;

/**
 * Holds the process's Application, set by the framework Application before any activity starts.
 */
public final class AppUtils {
    private static Application sApp;

    private AppUtils() {
    }

    public static void init(Application application) {
        sApp = application;
    }

    /** The Application; when the framework Application did not run, the one the process holds. */
    public static Application getApp() {
        if (sApp == null) {
            try {
                sApp = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                Logger.e("AppUtils: no application: " + e);
            }
        }
        return sApp;
    }
}
