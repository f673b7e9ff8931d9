/*
 * Keeps the product catalogue and routes purchases for the pay layer, on top of CatappUtils.
 * queryGoodsInfo with a product list stores the item ids and starts a Catappult lookup.
 * queryCatGoodsInfo rebuilds mGoodsList from the lookup result. The first success also starts
 * PayUtils' local purchase check. queryGoodsInfo without a list answers from the cached goods, or
 * refetches them when nothing is cached.
 */
package com.belrevex.access.channel.impl.assist;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.access.platform.library.AccessPayMgr;
import com.access.platform.library.model.GoodsType;
import com.access.platform.library.model.OrderInfo;
import com.access.platform.library.model.PayType;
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
import java.util.Map;

public class PayUtil {
    /**
     * Wrapped as a synchronized list because it is rebuilt on executor threads while callers may
     * read it.
     */
    public List<GoodsInfo> mGoodsList;
    /**
     * Makes sure PayUtils.INSTANCE.queryPurchase runs at most once per process, on the first
     * successful product result.
     */
    private boolean firstCheck = true;

    /**
     * Holds the item ids from the most recent product list. The ids are replaced, not merged, on
     * each queryGoodsInfo call.
     */
    private List<String> mListItemId;

    private PayUtil() {
        mGoodsList = Collections.synchronizedList(new ArrayList<>());
        mListItemId = new ArrayList<>();
    }

    public void initCatapp(Activity activity, String catappPublicKey) {
        CatappUtils.getInstance().initCatapp(activity, catappPublicKey);
    }

    public void checkPendingConsumables() {
        CatappUtils.getInstance().checkPendingConsumables();
    }

    private static class Inner {
        private static final PayUtil INSTANCE = new PayUtil();
    }

    public static PayUtil getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * Catappult is matched by comparing getType values. Every other pay type goes to
     * PayUtils.startCustom with the order's optional info.
     */
    public void otherPurchase(Activity mActivity, PayType payType, OrderInfo orderInfo) {
        if (payType.getType() == PayType.CATAPPULT.getType()) {
            String skuId = orderInfo.getGoodsId();
            // The goods id is used as the SKU, and the order id becomes the developer payload that
            // later returns as optOrderId.
            CatappUtils.getInstance().startPurchase(mActivity, skuId, orderInfo.getOrderId());
        } else {
            Map<String, String> optInfo =  orderInfo.getOptInfo();
            // other pos
            PayUtils.INSTANCE.startCustom(mActivity, payType, optInfo);
        }
    }

    public void queryGoodsInfo(final Activity actvity, List<GoodsInfo> products) {
        Logger.i("access productInfo:" + JSON.toJSONString(products));

        // The old ids are cleared so that a shorter new list does not keep stale ids.
        if (!mListItemId.isEmpty()) {
            mListItemId.clear();
        }

        for (GoodsInfo goodInfo : products) {
            mListItemId.add(goodInfo.getItemId());
        }

        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A null listener means this path only refreshes the cache and may trigger the
                // first purchase check. Nothing is notified.
                queryCatGoodsInfo(actvity, null);
            }
        });
    }

    public void queryCatGoodsInfo(final Activity activity, final HLPaymentListener listener) {
        CatappUtils.getInstance().queryInapps(mListItemId, new ProductCallback() {
            @Override
            public void onProductInfo(@NonNull List<PayProductInfo> productList) {

                // The cache is rebuilt from the query result. An empty result leaves it empty.
                if (!mGoodsList.isEmpty()) {
                    mGoodsList.clear();
                }

                for (PayProductInfo product : productList) {
                    final GoodsInfo goodsInfo = new GoodsInfo();
                    String id = product.getItemId();
                    goodsInfo.setItemId(id);
                    String priceCatapult = product.getPrice();
                    goodsInfo.setItemPrice(priceCatapult);
                    String priceTag = product.getPriceTag();
                    goodsInfo.setShowTag(priceTag);
                    String title = product.getDescription();
                    goodsInfo.setItemName(title);
                    String currency = product.getPriceCurrencyCode();
                    goodsInfo.setCurrency(currency);
                    // Each catalogue entry stands for one unit.
                    goodsInfo.setItemCount("1");
                    mGoodsList.add(goodsInfo);
                }
                Logger.i("google pay productInfo success!");
                Logger.i("google productInfo:" + JSON.toJSONString(mGoodsList));

                if (firstCheck) {
                    firstCheck = false;

                    // 首个商品查询成功时查询本地订单
                    Logger.i("go google pay check query!");
                    PayUtils.INSTANCE.queryPurchase(activity);
                }

                if (null != listener) {
                    listener.onQuerySuccess(mGoodsList);
                }
            }

            // On failure the listener still gets onQuerySuccess, with whatever is cached, which
            // may be empty or from an earlier query.
            @Override
            public void onFail(@NonNull String reason) {
                Logger.e("Query Goods is null, reason:" + reason);
                if (null != listener) {
                    listener.onQuerySuccess(mGoodsList);
                }
            }
        });
    }

    /**
     * There are three cases: cached goods are returned at once, missing ids trigger a new
     * FetchGoods, and known ids trigger a Catappult re-query.
     */
    public void queryGoodsInfo(final Activity mActivity) {
        if (!mGoodsList.isEmpty()) {
            FastSdk.hlPaymentListener.onQuerySuccess(mGoodsList);
        } else {
            // 商品并未缓存到内存中，重新拉取
            if (mListItemId.isEmpty()) {
                // FetchGoods runs in the background while the listener is answered right away with
                // the empty list, so the caller must query again to see the goods.
                ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i("repull fetchGoods");
                        AccessPayMgr.payInstance().FetchGoods(GoodsType.Wallet);
                    }
                });
                FastSdk.hlPaymentListener.onQuerySuccess(mGoodsList);
            } else {
                //已拉去到商品ID，查询本地商品
                ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The result goes to FastSdk.hlPaymentListener through queryCatGoodsInfo's
                        // callback, on success or failure.
                        queryCatGoodsInfo(mActivity, FastSdk.hlPaymentListener);
                    }
                });
            }
        }
    }

}
