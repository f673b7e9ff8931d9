/*
 * Keeps one shared cache of store product details for the item ids the game last supplied. The
 * two-argument queryGoodsInfo records the ids and starts a lookup through PayUtils.
 * queryGoogleInfo turns each returned product into a GoodsInfo and replaces the cache, and on the
 * first successful lookup it also starts a purchase query. The one-argument queryGoodsInfo answers
 * FastSdk.hlPaymentListener from the cache, re-queries when ids are known, or triggers a goods
 * fetch when none are.
 */
package com.belrevex.access.channel.impl.assist;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.access.platform.library.AccessPayMgr;
import com.access.platform.library.model.GoodsType;
import com.alibaba.fastjson.JSON;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.GoodsInfo;
import com.belrevex.access.open.fastaccess.interf.HLPaymentListener;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.oversea.listener.PayProductInfo;
import com.belrevex.oversea.listener.ProductCallback;
import com.belrevex.oversea.model.PayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayUtil {
    /**
     * Cleared after the first successful product response, so queryPurchase runs at most once for
     * this instance.
     */
    private boolean firstCheck = true;

    public List<GoodsInfo> mGoogleListInfo;
    private List<String> mListItemId;

    private PayUtil() {
        // Each single call on these lists is synchronized, but clear-then-add sequences are not
        // one step.
        mGoogleListInfo = Collections.synchronizedList(new ArrayList<GoodsInfo>());
        mListItemId = Collections.synchronizedList(new ArrayList<String>());
    }

    private static class Inner {
        /**
         * Created once, when getInstance first loads Inner.
         */
        private static final PayUtil INSTANCE = new PayUtil();
    }

    public static PayUtil getInstance() {
        return Inner.INSTANCE;
    }


    /**
     * 记录商品ID并查询谷歌商品信息
     */
    public void queryGoodsInfo(Activity actvity, List<GoodsInfo> products) {
        Logger.i("access productInfo:" + JSON.toJSONString(products));
        // The ids are replaced, not merged: passing [a, b] and then [c] leaves only [c].
        if (!mListItemId.isEmpty()) mListItemId.clear();
        for (GoodsInfo goodInfo : products) {
            mListItemId.add(goodInfo.getItemId());
        }

        // A null listener means the result is only cached and no callback fires.
        queryGoogleInfo(actvity, null);
    }

    /**
     * 查询谷歌商品信息
     */
    public void queryGoogleInfo(final Activity activity, final HLPaymentListener listener) {
        PayUtils.INSTANCE.queryGoodsInfo(activity, mListItemId, new ProductCallback() {

            @Override
            public void onFail(@NonNull String reason) {
                Logger.e("Query google ProductInfo is null, reason:" + reason);
                // On failure, the listener still gets a success callback with whatever is cached,
                // which may be empty or from an earlier query.
                if (listener != null) {
                    listener.onQuerySuccess(mGoogleListInfo);
                }

            }

            @Override
            public void onProductInfo(@NonNull List<PayProductInfo> list) {
                // Each success replaces the whole cache.
                if (!mGoogleListInfo.isEmpty()) mGoogleListInfo.clear();

                for (PayProductInfo productInfo : list) {
                    GoodsInfo goodsInfo = new GoodsInfo();
                    String itemId = productInfo.getItemId();
                    goodsInfo.setItemId(itemId);

                    String price = productInfo.getPrice();
                    goodsInfo.setItemPrice(price);
                    String priceTag = productInfo.getPriceTag();

                    goodsInfo.setShowTag(priceTag);
                    String description = productInfo.getDescription();
                    goodsInfo.setItemName(description);

                    String priceCurrencyCode = productInfo.getPriceCurrencyCode();
                    goodsInfo.setCurrency(priceCurrencyCode);

                    // Each product is listed as a single unit.
                    goodsInfo.setItemCount("1");

                    mGoogleListInfo.add(goodsInfo);
                }
                Logger.i("google pay productInfo success!");

                Logger.i("google productInfo:" + JSON.toJSONString(mGoogleListInfo));

                if (firstCheck) {
                    firstCheck = false;
                    Logger.i("go google pay check query!");
                    PayUtils.INSTANCE.queryPurchase(activity);
                }

                if (listener != null) {
                    listener.onQuerySuccess(mGoogleListInfo);
                }
            }
        });
    }

    /**
     * 查询谷歌商品信息
     */
    public void queryGoodsInfo(Activity mActivity) {
        if (!mGoogleListInfo.isEmpty()) {
            FastSdk.hlPaymentListener.onQuerySuccess(mGoogleListInfo);
        } else {
            // With no ids recorded yet, goods are fetched in the background and the empty cache is
            // reported at once, without waiting for that fetch.
            if (mListItemId.isEmpty()) {
                ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i("repull fetchGoods");
                        AccessPayMgr.payInstance().FetchGoods(GoodsType.Wallet);
                    }
                });
                FastSdk.hlPaymentListener.onQuerySuccess(mGoogleListInfo);
            } else {
                // Ids are known but nothing is cached, so the lookup is repeated and its result
                // goes to the global listener.
                queryGoogleInfo(mActivity, FastSdk.hlPaymentListener);
            }
        }
    }
}
