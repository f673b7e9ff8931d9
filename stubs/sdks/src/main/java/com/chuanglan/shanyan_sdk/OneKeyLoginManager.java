/*
 * Stand-in for the Shanyan one-key login SDK (not served here), which asks the mobile operator for
 * the device's phone number. init checks the app id; getPhoneInfo pre-fetches the number: the SIM's
 * line-1 number from TelephonyManager, or, when the device gives none (no SIM, no permission, as
 * under Robolectric), the number in the app's local config value "shanyanTestNumber"; it answers
 * 1022 with the number masked ("138****5678"). loginAuth answers 1000 with a token made from the
 * app id and the number (the same phone gives the same token), which carries the number after its
 * last '.' for the platform stand-in's QuickPhone, or 1023 when nothing was
 * pre-fetched. Every failure answers 1023 with the reason. Callbacks run on the calling thread.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.access.platform.library.AccessFetchMgr;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLogin";
    private static final int FAILED = 1023;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private Context context;
    private String appId;
    private boolean debug;
    private int preLoginTimeout;
    private String number;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Pre-fetch timeout in seconds (kept and logged; the stand-in answers at once). */
    public void setTimeOutForPreLogin(int seconds) {
        preLoginTimeout = seconds;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (context == null || TextUtils.isEmpty(appId)) {
            listener.getInitStatus(FAILED, "appId is empty");
            return;
        }
        this.context = context;
        this.appId = appId;
        Log.i(TAG, "init appId=" + appId + " debug=" + debug + " preLoginTimeout=" + preLoginTimeout + "s");
        listener.getInitStatus(1022, "init ok");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (context == null) {
            listener.getPhoneInfoStatus(FAILED, "not initialised");
            return;
        }
        String found = simNumber();
        if (TextUtils.isEmpty(found)) {
            found = AccessFetchMgr.fetchInstance().LocalConfigVal("shanyanTestNumber");
        }
        found = found == null ? "" : found.replaceAll("[^0-9]", "");
        if (found.startsWith("86") && found.length() == 13) {
            found = found.substring(2);
        }
        if (found.length() != 11) {
            listener.getPhoneInfoStatus(FAILED, "no phone number on this device");
            return;
        }
        number = found;
        String masked = found.substring(0, 3) + "****" + found.substring(7);
        Log.i(TAG, "pre-fetched " + masked);
        listener.getPhoneInfoStatus(1022, json("number", masked));
    }

    public void loginAuth(LoginAuthListener listener) {
        if (number == null) {
            listener.getLoginTokenStatus(FAILED, "no pre-fetched number");
            return;
        }
        String token = UUID.nameUUIDFromBytes((appId + ":" + number).getBytes()).toString().replace("-", "") + "." + number;
        Log.i(TAG, "loginAuth token=" + token);
        listener.getLoginTokenStatus(1000, json("token", token));
    }

    private String simNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String json(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
