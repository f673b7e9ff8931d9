// Stand-in for the overseas SDK's listener told which account type a channel sign-in bound.
package com.belrevex.oversea.listener;

import com.belrevex.oversea.model.BindAccountType;

/** Registered for {@code GlobalCfg.ActionType.BIND_ACCOUNT_ID}. */
public interface NotifyBindAccountListener extends BindListener {
    void onNotifyBindAccount(BindAccountType accountType);
}
