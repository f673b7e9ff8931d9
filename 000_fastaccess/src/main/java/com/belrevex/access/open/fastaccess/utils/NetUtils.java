/*
 * Reports the active network as one of five fixed strings through one static method; the private
 * constructor keeps the class from being instantiated.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public final class NetUtils {
    private NetUtils() {
    }

    /** "WIFI", "MOBILE", "ETHERNET", "OTHER", or "NONE" when not connected. */
    @SuppressWarnings("deprecation")
    public static String getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network or a network not yet connected all
        // give "NONE" before the type is read.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            // Any other type, such as TYPE_VPN or TYPE_BLUETOOTH, falls to "OTHER".
            default:
                return "OTHER";
        }
    }
}
