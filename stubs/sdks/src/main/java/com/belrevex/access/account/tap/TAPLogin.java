/*
 * Stand-in for the TapTap login module (not in this build; it wraps the TapTap SDK), reached by name
 * from LoginPhoneFragment. init keeps the client id (process-wide: the caller makes a new instance
 * for every call); login answers at once as if the player had agreed in TapTap: the open id is made
 * from the client id and the device id, the access token is new each time. Not initialised → failure.
 */
package com.belrevex.access.account.tap;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class TAPLogin {
    private static final String TAG = "TAPLogin";
    private static String clientId;

    public void init(Activity activity, String tapClientId) {
        clientId = tapClientId;
        Log.i(TAG, "init clientId=" + tapClientId);
    }

    public void login(Activity activity, TAPLoginInterface callback) {
        if (TextUtils.isEmpty(clientId)) {
            callback.onLoginFailed("tapClientId is not configured");
            return;
        }
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, String> result = new HashMap<>();
        result.put("openId", UUID.nameUUIDFromBytes(("tap:" + clientId + ":" + deviceId).getBytes()).toString());
        result.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        Log.i(TAG, "login clientId=" + clientId + " openId=" + result.get("openId"));
        callback.onLoginSuccess(result);
    }
}
