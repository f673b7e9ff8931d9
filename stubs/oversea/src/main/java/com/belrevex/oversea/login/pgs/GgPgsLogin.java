// Stand-in for the overseas SDK's Google Play Games login: the device's player signs in through the platform's ChannelLogin.
package com.belrevex.oversea.login.pgs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.access.platform.library.AccessUserMgr;
import com.access.platform.library.model.AccountType;

import java.util.UUID;

/**
 * init connects the device's player (an id made once and kept in the app's preferences); login
 * hands the player id and a one-time auth code for the web client id to ChannelLogin(PGS). Without
 * a client id there is no code, and the platform refuses the sign-in.
 */
public final class GgPgsLogin {
    public static final GgPgsLogin INSTANCE = new GgPgsLogin();
    private static final String TAG = "GgPgsLogin";
    private String playerId;

    private GgPgsLogin() {
    }

    public synchronized void init(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("oversea_pgs", Context.MODE_PRIVATE);
        playerId = prefs.getString("playerId", null);
        if (playerId == null) {
            playerId = "g" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            prefs.edit().putString("playerId", playerId).apply();
        }
        Log.i(TAG, "connected player " + playerId);
    }

    public synchronized void login(Activity activity, String webClientId) {
        if (playerId == null) {
            init(activity);
        }
        String authCode = TextUtils.isEmpty(webClientId) ? "" : UUID.randomUUID().toString();
        Log.i(TAG, "login " + playerId + " for client " + webClientId);
        AccessUserMgr.userInstance().ChannelLogin(AccountType.PGS, playerId, authCode);
    }

    public synchronized void onDestory() {
        playerId = null;
        Log.i(TAG, "disconnected");
    }
}
