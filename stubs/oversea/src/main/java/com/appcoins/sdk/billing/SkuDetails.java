// Stand-in for AppCoins billing's product details.
package com.appcoins.sdk.billing;

/** One product: id, type, shown price, price in micros, currency and title. */
public class SkuDetails {
    private final String sku;
    private final String itemType;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;

    /**
     * The AppCoins class also carries APPC and fiat prices and a description, but this stub keeps
     * only the id, type, title and the price in one currency.
     */
    public SkuDetails(String itemType, String sku, String price, long priceAmountMicros, String priceCurrencyCode, String title) {
        this.itemType = itemType;
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
    }

    public String getSku() {
        return sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + itemType + ", " + price + " (" + priceAmountMicros + " micros " + priceCurrencyCode + "), " + title + "}";
    }
}
