// Stand-in for the overseas SDK's Crashlytics plugin interface.
package com.belrevex.oversea.api;

import java.util.Map;

/** Crash reporting: collection switch, custom keys and the player's id attached to reports. */
public interface ICrashlytics {
    void setCrashlyticsCollectionEnabled(boolean enabled);

    void setCustomKey(Map<String, String> keys);

    void setUserId(String userId);
}
