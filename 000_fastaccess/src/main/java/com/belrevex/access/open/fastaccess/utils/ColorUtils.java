package com.belrevex.access.open.fastaccess.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables made in code for the SDK screens.
 */
public final class ColorUtils {
    private static final int BTN_ENABLED = Color.parseColor("#1992CF");
    private static final int BTN_DISABLED = Color.parseColor("#A3CFE6");

    private ColorUtils() {
    }

    /** A rounded button background: full colour when enabled, pale when not. */
    public static Drawable getBtnDrawable(boolean enable) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(12f);
        drawable.setColor(enable ? BTN_ENABLED : BTN_DISABLED);
        return drawable;
    }
}
