// Stand-in for AppCoins billing's purchase record.
package com.appcoins.sdk.billing;

/** A paid item with the developer payload (the game's order id) it was bought with. */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
