// Stand-in for AppCoins billing's purchase query result.
package com.appcoins.sdk.billing;

import java.util.List;

/** The purchases held by the store (unconsumed) and the query's ResponseCode value. */
public class PurchasesResult {
    private final List<Purchase> purchases;
    private final int responseCode;

    public PurchasesResult(List<Purchase> purchases, int responseCode) {
        this.purchases = purchases;
        this.responseCode = responseCode;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
