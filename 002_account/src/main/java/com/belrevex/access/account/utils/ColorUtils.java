package com.belrevex.access.account.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Button backgrounds built from colours: rounded rectangles per state.
 */
public class ColorUtils {

    /** Verification-code button colours: enabled and waiting. */
    private static final int VCODE_ENABLED = Color.parseColor("#1992CF");
    private static final int VCODE_DISABLED = Color.parseColor("#BCCED7");

    /**
     * A background showing the pressed colour while pressed and the default colour otherwise;
     * colours are hex without '#', e.g. "4899D0".
     */
    public static StateListDrawable getStateListDrawable(String defaultColor, String pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, rounded(Color.parseColor("#" + pressedColor)));
        drawable.addState(new int[]{}, rounded(Color.parseColor("#" + defaultColor)));
        return drawable;
    }

    /** The verification-code button's background for its enabled state. */
    public static Drawable getVCodeBtnDrawable(boolean enabled) {
        return rounded(enabled ? VCODE_ENABLED : VCODE_DISABLED);
    }

    private static GradientDrawable rounded(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(12);
        return shape;
    }
}
