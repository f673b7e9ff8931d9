package com.access.platform.library.model;

import java.util.Map;

/** Stand-in for the platform core's created order (CoreNotify.CreateOrderSuccess). */
public class OrderInfo {
    private final String orderId;
    private final String goodsId;
    private final Map<String, String> optInfo;

    public OrderInfo(String orderId, String goodsId, Map<String, String> optInfo) {
        this.orderId = orderId;
        this.goodsId = goodsId;
        this.optInfo = optInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /** The pay request's opt info plus orderId, payType and price (fen). */
    public Map<String, String> getOptInfo() {
        return optInfo;
    }
}
