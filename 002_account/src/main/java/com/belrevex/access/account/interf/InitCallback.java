package com.belrevex.access.account.interf;

import com.belrevex.access.account.model.HLLoginResult;

/**
 * 初始化并登陆
 */
public interface InitCallback {

	/**
	 * 初始化成功回调
	 */
	void onInitSuccess();

	/**
	 * 初始化失败回调
	 */
	void onInitFailed(String msg);

	/**
	 * 登陆成功回调
	 */
	void onLoginSuccess(HLLoginResult result);
	
	/**
	 * 登录失败回调
	 */
	void onLoginFailed(String msg);

	/**
	 * 登出回调
	 */
	void onLogout(Object... args);

}
