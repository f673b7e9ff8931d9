// Stand-in for the Firebase plugin: a per-device advertising id, the user id, and checked, logged events.
package com.belrevex.oversea.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belrevex.oversea.api.IFirebase;

import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/** Events whose name is not 1-40 letters, digits or '_' starting with a letter are dropped. */
public class FirebasePlugin implements IFirebase {
    private static final String TAG = "Firebase";
    private static final Pattern EVENT_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,39}");
    private volatile String userId;

    /** The device's advertising id: made once, then kept in the app's preferences. */
    @Override
    public String getGoogleAdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("oversea_firebase", Context.MODE_PRIVATE);
        String adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString();
            prefs.edit().putString("adid", adid).apply();
        }
        return adid;
    }

    @Override
    public void setUsrId(String userId) {
        this.userId = userId;
        Log.i(TAG, "user id " + userId);
    }

    @Override
    public void logEvent(String eventName, Map<String, String> params) {
        if (eventName == null || !EVENT_NAME.matcher(eventName).matches()) {
            Log.w(TAG, "event dropped, invalid name: '" + eventName + "'");
            return;
        }
        Log.i(TAG, "logEvent " + eventName + " user=" + userId + " " + params);
    }
}
