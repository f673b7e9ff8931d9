// Stand-in for the OpenInstall plugin: install/wake-up parameters read from the intent's data uri.
package com.belrevex.oversea.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.belrevex.oversea.api.IOpenInstall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query parameter {@code channelCode} is the channel; the other parameters are the app data (JSON).
 * register always answers (empty strings when there is nothing); onNewIntent answers a wake-up uri only.
 */
public class OpenInstallPlugin implements IOpenInstall {

    @Override
    public void register(Activity activity, OpenListener listener) {
        answer(activity.getIntent(), listener);
    }

    @Override
    public void onNewIntent(Intent intent, OpenListener listener) {
        if (intent.getData() != null) {
            answer(intent, listener);
        }
    }

    private void answer(Intent intent, OpenListener listener) {
        Uri uri = intent == null ? null : intent.getData();
        String channel = "";
        Map<String, String> data = new LinkedHashMap<>();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                if ("channelCode".equals(name)) {
                    channel = uri.getQueryParameter(name);
                } else {
                    data.put(name, uri.getQueryParameter(name));
                }
            }
        }
        listener.callback(data.isEmpty() ? "" : JSON.toJSONString(data), channel);
    }
}
