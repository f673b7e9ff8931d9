package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Small view helpers: a per-key double-click guard and the logo shown on the SDK screens.
 */
public final class ViewUtils {
    /** Clicks on the same key closer together than this count as one. */
    private static final long CLICK_INTERVAL_MS = 500;
    private static final Map<String, Long> LAST_CLICKS = new HashMap<>();

    private ViewUtils() {
    }

    /** True when the key was clicked less than {@link #CLICK_INTERVAL_MS} ago. */
    public static boolean isFastDoubleClick(String key) {
        return isFastDoubleClick(key, CLICK_INTERVAL_MS);
    }

    /** True when the key was clicked less than intervalMs ago; otherwise the click is recorded. */
    public static synchronized boolean isFastDoubleClick(String key, long intervalMs) {
        long now = SystemClock.uptimeMillis();
        Long last = LAST_CLICKS.get(key);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        LAST_CLICKS.put(key, now);
        return false;
    }

    /** The logo of the SDK screens: the application's icon. */
    public static Drawable getImageView(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }
}
