// Stand-in for the overseas SDK's AIHelp (customer service) plugin interface.
package com.belrevex.oversea.api;

import android.app.Activity;

import java.util.Map;

/** Customer service: set up once, told about the player, shown for a user id. */
public interface IAihelp {
    void init(Activity activity, String appId, String appKey, String domain);

    /** Merges the info into the player's tags; {@code replace} drops the earlier tags first. */
    void updateUserInfo(Map<String, String> info, boolean replace);

    void showAihelp(String userId);
}
