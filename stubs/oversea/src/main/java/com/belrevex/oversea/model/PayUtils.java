// Stand-in for the overseas SDK's Google Play billing helper: store catalogue, pay-channel chooser, unpaid purchases.
package com.belrevex.oversea.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessPayMgr;
import com.access.platform.library.model.PayType;
import com.belrevex.oversea.activity.UserWebViewActivity;
import com.belrevex.oversea.listener.PayProductInfo;
import com.belrevex.oversea.listener.ProductCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Nothing can be paid here: a purchase answers unpaid, so the store holds no purchase to consume. */
public final class PayUtils {
    public static final PayUtils INSTANCE = new PayUtils();
    private static final String TAG = "GooglePay";

    private PayUtils() {
    }

    /** Looks the ids up in the store catalogue (prices in cents); unknown ids are left out. */
    public void queryGoodsInfo(Activity activity, List<String> itemIds, ProductCallback callback) {
        Map<String, StoreCatalog.Product> catalogue = StoreCatalog.load(activity);
        if (catalogue.isEmpty() || itemIds.isEmpty()) {
            callback.onFail(catalogue.isEmpty() ? "billing unavailable: no store products" : "no product ids");
            return;
        }
        List<PayProductInfo> products = new ArrayList<>();
        for (String id : itemIds) {
            StoreCatalog.Product p = catalogue.get(id);
            if (p != null) {
                products.add(new PayProductInfo(p.id, String.valueOf(p.cents), p.priceTag(), p.currency, p.title));
            }
        }
        callback.onProductInfo(products);
    }

    /** Unconsumed purchases: there are none to hand on. */
    public void queryPurchase(Activity activity) {
        Log.i(TAG, "queryPurchase: no unconsumed purchases");
    }

    /** Lets the player pick one of the pay types; the pick starts that pay channel's order. */
    public void checkPayChannel(Activity activity, String title, List<PayType> payTypes) {
        String[] names = new String[payTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = payTypes.get(i).getDesc();
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setCancelable(false)
                .setItems(names, (dialog, which) -> AccessPayMgr.payInstance().StartPayChannel(payTypes.get(which)))
                .show());
    }

    /** A Google Play purchase of the item for the order: it ends unpaid, reported as the platform's PaymentFailure. */
    public void startPay(Activity activity, String payTypeName, String itemId, String userId, String orderId) {
        String reason = StoreCatalog.load(activity).containsKey(itemId)
                ? "purchase not paid (user canceled), order " + orderId
                : "item unavailable: " + itemId;
        Log.i(TAG, "startPay " + itemId + " for " + userId + ": " + reason);
        AccessPayMgr.payInstance().PaymentFailure(PayType.valueOf(payTypeName), reason);
    }

    /** Another pay type: its web pay page is shown, then the order is checked with the platform (unpaid). */
    public void startCustom(Activity activity, PayType payType, Map<String, String> optInfo) {
        String url = optInfo == null ? null : optInfo.get("webUrl");
        if (TextUtils.isEmpty(url)) {
            url = AccessFetchMgr.fetchInstance().PayExtendInfo("webUrl");
        }
        if (!URLUtil.isNetworkUrl(url)) {
            AccessPayMgr.payInstance().PaymentFailure(payType, "no pay page for " + payType + ": " + url);
            return;
        }
        UserWebViewActivity.Companion.startUserCenter(activity, url);
        AccessPayMgr.payInstance().FinishChannelOrder();
    }
}
