/*
 * Stand-in for the WeChat login module (not in this build; it wraps the WeChat SDK and app),
 * reached by name from LoginPhoneFragment. It plays a device with WeChat installed whenever the app
 * has a WeChat app id. login answers at once as if the player had agreed in WeChat, with a session
 * id made from the app id and the device id (same player, same device: same id). No app id →
 * IllegalArgumentException (the caller reports the login as failed).
 */
package com.belrevex.access.account.wx;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class WXLogin {
    private static final String TAG = "WXLogin";

    public boolean isWXAppInstalled(Activity activity, String appId) {
        return !TextUtils.isEmpty(appId);
    }

    public void login(Activity activity, String appId, WXLoginInterface callback) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("wxAppId is not configured");
        }
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String sessionId = UUID.nameUUIDFromBytes(("wx:" + appId + ":" + deviceId).getBytes()).toString().replace("-", "");
        Log.i(TAG, "login appId=" + appId + " sessionId=" + sessionId);
        callback.onLoginSuccess(sessionId);
    }
}
