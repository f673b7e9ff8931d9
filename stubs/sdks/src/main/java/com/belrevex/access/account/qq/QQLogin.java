/*
 * Stand-in for the QQ login module (not in this build; it wraps the QQ SDK and the QQ app), reached
 * by name from LoginPhoneFragment and HLAccountActivity. login answers at once as if the player
 * had agreed in QQ: the open id is made from the app id and the device id (the same player on the
 * same device always gets the same one), the token is new each time. No app id → failure.
 */
package com.belrevex.access.account.qq;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class QQLogin {
    private static final String TAG = "QQLogin";

    public void login(Activity activity, String appId, QQLoginInterface callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.onLoginFailed("qqAppId is not configured");
            return;
        }
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, String> result = new HashMap<>();
        result.put("openId", UUID.nameUUIDFromBytes(("qq:" + appId + ":" + deviceId).getBytes())
                .toString().replace("-", "").toUpperCase());
        result.put("token", UUID.randomUUID().toString().replace("-", ""));
        Log.i(TAG, "login appId=" + appId + " openId=" + result.get("openId"));
        callback.onLoginSuccess(result);
    }

    /** The QQ app's answer comes back here; the stand-in has already answered in login. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult request=" + requestCode + " result=" + resultCode);
    }
}
