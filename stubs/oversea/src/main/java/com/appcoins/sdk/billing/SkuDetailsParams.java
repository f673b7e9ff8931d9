// Stand-in for AppCoins billing's product query request.
package com.appcoins.sdk.billing;

import java.util.List;

/** The product type and ids to look up. */
public class SkuDetailsParams {
    private String itemType;
    private List<String> moreItemSkus;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public List<String> getMoreItemSkus() {
        return moreItemSkus;
    }

    public void setMoreItemSkus(List<String> moreItemSkus) {
        this.moreItemSkus = moreItemSkus;
    }
}
