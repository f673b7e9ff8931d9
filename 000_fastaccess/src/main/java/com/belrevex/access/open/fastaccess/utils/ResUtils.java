package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;

/**
 * Finds resource ids by name in the application's package, so library code needs no R class.
 * Returns 0 for a name that does not exist.
 */
public final class ResUtils {
    private ResUtils() {
    }

    private static int getId(String name, String type) {
        Context context = AppUtils.getApp();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getMipmapId(String name) {
        return getId(name, "mipmap");
    }

    public static int getStyleId(String name) {
        return getId(name, "style");
    }
}
