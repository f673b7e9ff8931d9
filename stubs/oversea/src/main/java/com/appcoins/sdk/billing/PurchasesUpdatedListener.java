// Stand-in for AppCoins billing's purchase result listener.
package com.appcoins.sdk.billing;

import java.util.List;

/** Gets the outcome of a purchase flow (a ResponseCode value and the purchases made). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
