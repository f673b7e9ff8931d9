/*
 * Wraps the AppCoins billing client for the Catappult pay channel and relays its results to
 * AccessPayMgr. initCatapp builds the client with the two listener fields and connects. A
 * successful setup sets isInit and immediately reports any purchases still held by the store.
 * startPurchase launches a purchase flow on a worker thread. purchaseUpdatedListener forwards each
 * completed purchase through overToServer, and failures go through payFailed. mCheckingOrderStatus
 * is shared between these paths and decides whether a failure is reported or only logged.
 */
package com.belrevex.access.channel.impl.assist;

import android.app.Activity;
import android.content.Context;

import com.access.platform.library.AccessPayMgr;
import com.access.platform.library.model.PayType;
import com.alibaba.fastjson.JSONObject;
import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.BillingFlowParams;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.PurchasesResult;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.SkuDetails;
import com.appcoins.sdk.billing.SkuDetailsParams;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;
import com.appcoins.sdk.billing.types.SkuType;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.oversea.listener.PayProductInfo;
import com.belrevex.oversea.listener.ProductCallback;

import java.util.ArrayList;
import java.util.List;

public class CatappUtils {

    private String                         TAG                  = "catapp---";
    private AppcoinsBillingClient          cab;
    /**
     * Becomes true only after onBillingSetupFinished gets an OK code. queryInapps answers onFail
     * until then.
     */
    private boolean                        isInit               = false;
    /**
     * startPurchase sets this to true and checkPendingConsumables sets it to false. While it is
     * false, payFailed only logs, so a failure that arrives after the startup scan and before any
     * new purchase never reaches PaymentFailure.
     */
    private boolean                        mCheckingOrderStatus = true;

    /**
     * The singleton is created once, when getInstance first loads Inner. Both listener fields are
     * initialised in that constructor, before initCatapp can hand them to the factory.
     */
    private static class Inner {
        private final static CatappUtils INSTANCE = new CatappUtils();
    }

    public static CatappUtils getInstance() {
        return CatappUtils.Inner.INSTANCE;
    }

    /**
     * Must run before startPurchase, queryInapps or checkPendingConsumables, because cab is
     * assigned only here. Calling it again replaces cab and opens a new connection.
     */
    public void initCatapp(Context context, String base64EncodedPublicKey) {
        Logger.data(TAG, "base64EncodedPublicKey: " + base64EncodedPublicKey);
        cab = CatapultBillingAppCoinsFactory.BuildAppcoinsBilling(context, base64EncodedPublicKey, purchaseUpdatedListener);
        cab.startConnection(appCoinsBillingStateListener);
    }

    public void startPurchase(Activity activity, String sku, final String dev_payload) {
        // Re-enables failure reporting, since this is a user-started order.
        mCheckingOrderStatus = true;
        if (!cab.isReady()) {
            String msg = "Billing service is not ready yet to make purchases.";
            Logger.data(TAG, msg);
            payFailed(msg);
            return;
        }
        Logger.data(TAG, "Launching purchase flow." );
        String skuType = SkuType.inapp.toString();
        // The inapp SKU type makes this a consumable item purchase. dev_payload carries the order
        // id and comes back on the Purchase as its developer payload.
        final BillingFlowParams billingFlowParams =
                new BillingFlowParams(sku, skuType, null, dev_payload, "BDS");
        // launchBillingFlow runs off the calling thread, and its immediate response code only
        // tells whether the flow opened. The purchase outcome arrives later in
        // purchaseUpdatedListener.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int responseCode = cab.launchBillingFlow(activity, billingFlowParams);
                if (responseCode == ResponseCode.OK.getValue()) {
                    Logger.data(TAG, "Purchase flow launched successfully.");
                } else {
                    // Some problem occurred in the purchase flow, check the response code.
                    String msg = "Error launching purchase flow with response code : " + responseCode;
                    Logger.data(TAG, msg);
                    payFailed(msg);
                }
            }
        });
    }


    /**
     * Attaches the serialised purchase and the payload as the order id, then finishes that order.
     * The two OptionalOrderInfo calls come first so the data is set before FinishOptOrder.
     */
    private void overToServer(String purchase, String dev_payload) {
        Logger.data(TAG, "purchase = " + purchase);
        Logger.data(TAG, "developerPayload = " + dev_payload);
        AccessPayMgr.payInstance().OptionalOrderInfo("inAppPurchaseData", purchase);
        AccessPayMgr.payInstance().OptionalOrderInfo("optOrderId", dev_payload);
        AccessPayMgr.payInstance().FinishOptOrder(dev_payload);
    }

    private void payFailed(String reason) {
        if (mCheckingOrderStatus) {
            AccessPayMgr.payInstance().PaymentFailure(PayType.CATAPPULT, reason);
        } else {
            Logger.data(TAG, " ");
        }
    }

    private void querySubs() {
    }

    /**
     * Queries inapp SKU details asynchronously and converts each result to a PayProductInfo for
     * the callback. If setup has not succeeded, the callback gets onFail at once.
     */
    public void queryInapps(final List<String> skuList, final ProductCallback productCallback) {
        if (isInit) {
            SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
            skuDetailsParams.setItemType(SkuType.inapp.toString());
            skuDetailsParams.setMoreItemSkus(skuList);
            SkuDetailsResponseListener listener = new SkuDetailsResponseListener(){

                @Override
                public void onSkuDetailsResponse(int responseCode,
                                                 List<SkuDetails> skuDetailsList) {
                    // The response code is only logged, so the loop runs over skuDetailsList
                    // whatever the code is.
                    Logger.data(TAG, "Received skus " + responseCode);
                    List<PayProductInfo> products = new ArrayList<>();
                    for (SkuDetails sd : skuDetailsList) {
                        Logger.data(TAG, "sku details: " + sd.toString());
                        // Micros divided by 10000 gives hundredths of the currency unit: 1990000
                        // micros becomes 199. Integer division drops any finer part.
                        long price = sd.getPriceAmountMicros() / 10000;
                        PayProductInfo productInfo =
                                new PayProductInfo(sd.getSku(),
                                        String.valueOf(price),
                                        sd.getPrice(),
                                        sd.getPriceCurrencyCode(),
                                        sd.getTitle());
                        products.add(productInfo);
                    }
                    // Called once with the whole list, which is empty when no SKU matched.
                    productCallback.onProductInfo(products);
                }
            };

            cab.querySkuDetailsAsync(skuDetailsParams, listener);
        } else {
            String msg = "Billing service is not ready yet to make purchases.";
            Logger.data(TAG, msg);
            productCallback.onFail(msg);
        }
    }

    // 查询未消耗的购买并上报
    public void checkPendingConsumables() {
        Logger.data(TAG, "checkPendingConsumables");
        // Turns failure reporting off so this background scan never produces PaymentFailure calls.
        mCheckingOrderStatus = false;
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // This is the synchronous query, which is why it runs on the executor. Each
                    // unconsumed purchase is reported with its own payload as the order id.
                    PurchasesResult inappPurchaseResult = cab.queryPurchases(SkuType.inapp.toString());
                    List<Purchase> items = inappPurchaseResult.getPurchases();
                    for (Purchase purchase : items) {
                        String purchaseJSON = JSONObject.toJSONString(purchase);
                        Logger.data(TAG, "Purchase: " + purchaseJSON);
                        String dev_payload = purchase.getDeveloperPayload();
                        overToServer(purchaseJSON, dev_payload);
                    }
                }
            }
        );
    }

    // Purchase listener
    private final PurchasesUpdatedListener purchaseUpdatedListener = (responseCode, purchases) -> {
        // One OK callback may carry several purchases, and each one is reported separately. Any
        // other code becomes a single payFailed, which depends on mCheckingOrderStatus.
        Logger.data(TAG, "onPurchasesUpdated: " + responseCode);
        if (responseCode == ResponseCode.OK.getValue() ) {
            for (Purchase purchase : purchases) {
                String purchaseJSON = JSONObject.toJSONString(purchase);
                String dev_payload = purchase.getDeveloperPayload();
                overToServer(purchaseJSON, dev_payload);
            }
        } else{
            payFailed("Pay Failed");
        }
    };

    // pos是否初始化成功
    AppCoinsBillingStateListener appCoinsBillingStateListener = new AppCoinsBillingStateListener() {
        @Override
        public void onBillingSetupFinished(int resultCode) {
            if (resultCode != ResponseCode.OK.getValue()) {
                Logger.data(TAG, "Problem setting up in-app billing: " + resultCode);
                return;
            }
            // isInit is set before the pending scan, so product queries work as soon as setup
            // succeeds.
            isInit = true;
            checkPendingConsumables();
            Logger.data(TAG, "Setup successful. Querying inventory.");
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Only logged. isInit stays true and nothing reconnects here.
            Logger.data(TAG, "Message Disconnected" );
        }
    };
}
