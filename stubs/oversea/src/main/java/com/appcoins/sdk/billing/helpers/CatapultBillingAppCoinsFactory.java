// Stand-in for AppCoins billing's client factory.
package com.appcoins.sdk.billing.helpers;

import android.content.Context;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;

/** Makes the billing client for the app's public key. */
public final class CatapultBillingAppCoinsFactory {
    private CatapultBillingAppCoinsFactory() {
    }

    public static AppcoinsBillingClient BuildAppcoinsBilling(Context context, String base64EncodedPublicKey,
                                                             PurchasesUpdatedListener listener) {
        return new AppcoinsBillingClient(context, base64EncodedPublicKey, listener);
    }
}
