// Stand-in for the overseas SDK's AppsFlyer plugin interface.
package com.belrevex.oversea.api;

import android.content.Context;

import java.util.Map;

/** Attribution tracking: start with a dev key, the tracker's id, events. */
public interface IAppsflyer {
    void init(Context context, String devKey, String host, String oaid, boolean debug);

    String getAppsFlyerUid(Context context);

    void logEvent(Context context, String eventName, Map<String, Object> values);
}
