// Stand-in for the overseas SDK's store product entry.
package com.belrevex.oversea.listener;

/** One store product: price in cents, the store's price tag, currency code and description. */
public class PayProductInfo {
    private final String itemId;
    private final String price;
    private final String priceTag;
    private final String priceCurrencyCode;
    private final String description;

    public PayProductInfo(String itemId, String price, String priceTag, String priceCurrencyCode, String description) {
        this.itemId = itemId;
        this.price = price;
        this.priceTag = priceTag;
        this.priceCurrencyCode = priceCurrencyCode;
        this.description = description;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getDescription() {
        return description;
    }
}
