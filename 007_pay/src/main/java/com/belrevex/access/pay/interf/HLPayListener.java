package com.belrevex.access.pay.interf;

/**
 * Receives the final result of a payment started through HLPayUtils.
 */
public interface HLPayListener {
    /**
     * 支付成功
     * @param msg
     */
    void onPaySuccess(String msg);

    /**
     * 支付失败
     * @param msg
     */
    void onPayFailed(String msg);
}
