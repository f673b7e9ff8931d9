// Stand-in for AppCoins billing's purchase request.
package com.appcoins.sdk.billing;

/** What to buy (sku and type), with the caller's order reference, developer payload and origin. */
public class BillingFlowParams {
    private final String sku;
    private final String skuType;
    private final String orderReference;
    private final String developerPayload;
    private final String origin;

    public BillingFlowParams(String sku, String skuType, String orderReference, String developerPayload, String origin) {
        this.sku = sku;
        this.skuType = skuType;
        this.orderReference = orderReference;
        this.developerPayload = developerPayload;
        this.origin = origin;
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getOrderReference() {
        return orderReference;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrigin() {
        return origin;
    }
}
