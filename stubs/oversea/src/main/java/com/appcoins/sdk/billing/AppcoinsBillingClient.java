// Stand-in for AppCoins billing's client: catalogue from the config's store products, purchases that stay unpaid.
package com.appcoins.sdk.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;
import com.belrevex.oversea.model.StoreCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * startConnection succeeds when a public key is set. A launched purchase is answered, on the main
 * thread, with USER_CANCELED and no purchase (nothing can be paid here); so the store holds none.
 */
public class AppcoinsBillingClient {
    private static final String TAG = "AppcoinsBilling";
    private final Context context;
    private final String publicKey;
    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    public AppcoinsBillingClient(Context context, String publicKey, PurchasesUpdatedListener purchasesListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.publicKey = publicKey;
        this.purchasesListener = purchasesListener;
    }

    public void startConnection(AppCoinsBillingStateListener listener) {
        ready = !TextUtils.isEmpty(publicKey);
        listener.onBillingSetupFinished(ready ? ResponseCode.OK.getValue() : ResponseCode.DEVELOPER_ERROR.getValue());
    }

    public boolean isReady() {
        return ready;
    }

    /** Looks the skus up in the store catalogue; unknown ones are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(ResponseCode.SERVICE_UNAVAILABLE.getValue(), Collections.emptyList());
            return;
        }
        Map<String, StoreCatalog.Product> catalogue = StoreCatalog.load(context);
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getMoreItemSkus()) {
            StoreCatalog.Product p = catalogue.get(sku);
            if (p != null) {
                details.add(new SkuDetails(params.getItemType(), p.id, p.priceTag(), p.cents * 10000, p.currency, p.title));
            }
        }
        listener.onSkuDetailsResponse(ResponseCode.OK.getValue(), details);
    }

    /** OK when the flow starts (its outcome follows through PurchasesUpdatedListener), else why not. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return ResponseCode.SERVICE_UNAVAILABLE.getValue();
        }
        if (!StoreCatalog.load(context).containsKey(params.getSku())) {
            return ResponseCode.ITEM_UNAVAILABLE.getValue();
        }
        Log.i(TAG, "purchase " + params.getSku() + " payload=" + params.getDeveloperPayload() + ": not paid");
        new Handler(Looper.getMainLooper()).post(() ->
                purchasesListener.onPurchasesUpdated(ResponseCode.USER_CANCELED.getValue(), Collections.emptyList()));
        return ResponseCode.OK.getValue();
    }

    /** The unconsumed purchases of a type: none, since no purchase is ever paid. */
    public PurchasesResult queryPurchases(String skuType) {
        return new PurchasesResult(new ArrayList<>(), ready ? ResponseCode.OK.getValue() : ResponseCode.SERVICE_UNAVAILABLE.getValue());
    }
}
