// Stand-in for the overseas SDK's listener told that an account binding succeeded.
package com.belrevex.oversea.listener;

/** Registered for {@code GlobalCfg.ActionType.BIND}; gets the platform's binding description. */
public interface NotifyBindListener extends BindListener {
    void onBindSucc(String description);
}
