package com.access.platform.library;

import android.text.TextUtils;
import android.util.Log;

import com.access.platform.library.model.DataType;
import com.access.platform.library.model.GoodsType;
import com.access.platform.library.model.OrderInfo;
import com.access.platform.library.model.PayInfo;
import com.access.platform.library.model.PayType;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform core's order service and its billing server. CheckPay checks the
 * request, StartPayChannel makes the order, and the Finish calls verify it with the billing
 * stand-in: no payment can reach this in-process core, so every order verifies as unpaid.
 */
public class AccessPayMgr {
    private static final AccessPayMgr INSTANCE = new AccessPayMgr();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> extendInfo = new HashMap<>();
    private final Map<String, String> optional = new HashMap<>();
    private PayInfo payInfo;
    private OrderInfo order;

    public static AccessPayMgr payInstance() {
        return INSTANCE;
    }

    /** Goods id needed, price (fen) not negative → CheckPayOk with the configured pay types and "startpay". */
    public synchronized void CheckPay(PayInfo info) {
        if (info == null || TextUtils.isEmpty(info.getGoodsId())) {
            AccessConfigMgr.cfgInstance().sink().PayResult(false, "", "goods id is empty");
            return;
        }
        if (info.getPrice() < 0) {
            AccessConfigMgr.cfgInstance().sink().PayResult(false, "", "price must not be negative");
            return;
        }
        payInfo = info;
        order = null;
        AccessDataMgr.dataInstance().dispatch(DataType.CUSTOMER_ACTION, "startpay", true, payFields(null, null));
        AccessConfigMgr.cfgInstance().sink().CheckPayOk(AccessFetchMgr.fetchInstance().PayType());
    }

    /** Makes the order of the checked request; PayExtendInfo("webUrl") = serverDynamic payWebUrl + its query. */
    public synchronized void StartPayChannel(PayType payType) {
        if (payInfo == null) {
            AccessConfigMgr.cfgInstance().sink().PayResult(false, "", "no checked pay request");
            return;
        }
        String orderId = "AP" + System.currentTimeMillis() + String.format("%04d", random.nextInt(10_000));
        Map<String, String> opt = payInfo.getOptInfo() == null ? new HashMap<>() : new HashMap<>(payInfo.getOptInfo());
        opt.put("orderId", orderId);
        opt.put("payType", payType.name());
        opt.put("price", String.valueOf(payInfo.getPrice()));
        order = new OrderInfo(orderId, payInfo.getGoodsId(), opt);
        optional.clear();
        extendInfo.clear();
        extendInfo.put("webUrl", AccessFetchMgr.fetchInstance().ServerDynamicVal("payWebUrl") + "?orderId=" + orderId
                + "&payType=" + payType.getType() + "&price=" + payInfo.getPrice());
        Log.i(Store.TAG, "order " + orderId + " for " + payInfo.getGoodsId() + " by " + payType);
        AccessConfigMgr.cfgInstance().sink().CreateOrderSuccess(payType, order);
    }

    /** The channel reports its payment done: verify the current order. */
    public synchronized void FinishChannelOrder() {
        verify(order == null ? "" : order.getOrderId());
    }

    /** A store purchase (developer payload = order id) to verify. */
    public synchronized void FinishOptOrder(String orderId) {
        verify(orderId);
    }

    public synchronized void OptionalOrderInfo(String key, String value) {
        optional.put(key, value);
    }

    public synchronized void PaymentFailure(PayType payType, String reason) {
        String orderId = order == null ? "" : order.getOrderId();
        Log.i(Store.TAG, payType + " payment of " + orderId + " failed: " + reason);
        AccessDataMgr.dataInstance().dispatch(DataType.CUSTOMER_ACTION, "payment", false, payFields(orderId, "failed"));
        AccessConfigMgr.cfgInstance().sink().PayResult(false, orderId, reason);
    }

    /** The goods of the config ("walletGoods") → GoodsResult. */
    public void FetchGoods(GoodsType goodsType) {
        AccessConfigMgr.cfgInstance().sink().GoodsResult(AccessConfigMgr.cfgInstance().maps("walletGoods"));
    }

    synchronized String extendInfo(String key) {
        String value = extendInfo.get(key);
        return value == null ? "" : value;
    }

    /** Billing stand-in: a known order is unpaid, any other is unknown. */
    private void verify(String orderId) {
        boolean known = order != null && order.getOrderId().equals(orderId);
        String state = known ? "unpaid" : "unknown order";
        Log.i(Store.TAG, "verify order " + orderId + " " + optional + ": " + state);
        if (known) AccessDataMgr.dataInstance().dispatch(DataType.CUSTOMER_ACTION, "payment", false, payFields(orderId, state));
        AccessConfigMgr.cfgInstance().sink().PayResult(false, orderId, state);
    }

    private Map<String, String> payFields(String orderId, String payState) {
        Map<String, String> map = new HashMap<>();
        map.put("price", String.valueOf(payInfo.getPrice()));
        map.put("currency", payInfo.getCurrency() == null ? "" : payInfo.getCurrency());
        map.put("itemId", payInfo.getGoodsId());
        map.put("itemName", payInfo.getGoodsName() == null ? "" : payInfo.getGoodsName());
        if (orderId != null) map.put("orderId", orderId);
        if (payState != null) map.put("payState", payState);
        return map;
    }
}
