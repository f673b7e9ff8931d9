package com.belrevex.access.account.utils;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
