package com.belrevex.access.open.fastaccess.channel.request;

/**
 * One goods entry of the store catalogue. The price is a whole number in the smallest unit; the
 * show tag is the price text the store displays (never null).
 */
public class GoodsInfo {
    private String itemId;
    private String itemName;
    private String itemPrice;
    private String currency;
    private String showTag = "";
    private String itemCount;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getShowTag() {
        return showTag;
    }

    public void setShowTag(String showTag) {
        this.showTag = showTag == null ? "" : showTag;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }
}
