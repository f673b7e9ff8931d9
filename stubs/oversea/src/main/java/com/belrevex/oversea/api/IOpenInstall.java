// Stand-in for the overseas SDK's OpenInstall plugin interface.
package com.belrevex.oversea.api;

import android.app.Activity;
import android.content.Intent;

/** Install attribution: the channel code and app data the app was installed or woken up with. */
public interface IOpenInstall {
    void register(Activity activity, OpenListener listener);

    void onNewIntent(Intent intent, OpenListener listener);

    /** Gets the app data (a JSON object text) and the channel code, both "" when absent. */
    interface OpenListener {
        void callback(String data, String channel);
    }
}
