// Stand-in for the AIHelp plugin: the customer-service page for a user id, opened in UserWebViewActivity.
package com.belrevex.oversea.plugin;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belrevex.oversea.activity.UserWebViewActivity;
import com.belrevex.oversea.api.IAihelp;

import java.util.LinkedHashMap;
import java.util.Map;

/** The page is https://domain/?appId=..&userId=.. plus the player's tags; it needs appId, appKey and domain. */
public class AihelpPlugin implements IAihelp {
    private static final String TAG = "Aihelp";
    private final Map<String, String> userInfo = new LinkedHashMap<>();
    private Activity activity;
    private String appId;
    private String appKey;
    private String domain;

    @Override
    public void init(Activity activity, String appId, String appKey, String domain) {
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
        this.domain = domain;
        Log.i(TAG, "init appId=" + appId + " domain=" + domain);
    }

    @Override
    public synchronized void updateUserInfo(Map<String, String> info, boolean replace) {
        if (replace) {
            userInfo.clear();
        }
        if (info != null) {
            userInfo.putAll(info);
        }
        Log.i(TAG, "user info " + userInfo);
    }

    @Override
    public synchronized void showAihelp(String userId) {
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain)) {
            Log.w(TAG, "not set up: appId, appKey and domain are needed");
            return;
        }
        Uri.Builder page = new Uri.Builder().scheme("https").authority(domain)
                .appendQueryParameter("appId", appId).appendQueryParameter("userId", userId);
        for (Map.Entry<String, String> tag : userInfo.entrySet()) {
            page.appendQueryParameter(tag.getKey(), tag.getValue());
        }
        Log.i(TAG, "show for " + userId);
        UserWebViewActivity.Companion.startUserCenter(activity, page.build().toString());
    }
}
