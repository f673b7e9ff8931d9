package com.belrevex.access.account.interf;

/**
 * 支付回调接口
 */
public interface PayCallback {
	/**
	 * 支付成功回调
	 */
	void onPaySuccess(String msg);

	/**
	 * 支付失败回调
	 */
	void onPayFailed(String msg);

}
