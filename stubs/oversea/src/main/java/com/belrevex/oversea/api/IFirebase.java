// Stand-in for the overseas SDK's Firebase plugin interface.
package com.belrevex.oversea.api;

import android.content.Context;

import java.util.Map;

/** Analytics: the advertising id, the player's id and named events. */
public interface IFirebase {
    /** Reads the advertising id; may block, so callers run it off the UI thread. */
    String getGoogleAdid(Context context);

    void setUsrId(String userId);

    void logEvent(String eventName, Map<String, String> params);
}
