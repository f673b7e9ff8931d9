/*
 * Casts the proxy call's first argument to a String session id and queues WeChat channel login on
 * the cached thread pool, with the constant "1" as the id argument. A non-String argument throws
 * ClassCastException before anything is queued.
 */
package com.belrevex.access.account.utils;

import com.access.platform.library.AccessUserMgr;
import com.access.platform.library.model.AccountType;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 微信登录成功后的回调
 */

public class WXLoginHandler implements InvocationHandler {

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		final String sessionId = (String) args[0];
		ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Logger.i("开始微信登录认证");
				AccessUserMgr.userInstance().ChannelLogin(AccountType.WECHAT, "1", sessionId);
			}
		});
		return null;
	}
}
