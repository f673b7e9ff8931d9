// Stand-in for AppCoins billing's connection listener.
package com.appcoins.sdk.billing.listeners;

/** Told how startConnection ended (a ResponseCode value) and when the service goes away. */
public interface AppCoinsBillingStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
