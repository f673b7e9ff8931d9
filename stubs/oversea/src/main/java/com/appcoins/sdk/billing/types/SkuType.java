// Stand-in for AppCoins billing's product types.
package com.appcoins.sdk.billing.types;

/** In-app (consumable) items or subscriptions. */
public enum SkuType {
    inapp, subs
}
