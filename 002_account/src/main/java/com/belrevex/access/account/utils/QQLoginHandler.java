/*
 * Receives a QQ login result through a dynamic proxy call. A String first argument reports failure
 * to the account listener. A HashMap of credentials starts AccessUserMgr's channel login as a task
 * on the cached thread pool. Any other argument does nothing, and every path returns null.
 */
package com.belrevex.access.account.utils;

import com.access.platform.library.AccessUserMgr;
import com.access.platform.library.model.AccountType;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Objects;

public class QQLoginHandler implements InvocationHandler {

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (args[0] instanceof String) {
			//请求失败
			HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("QQ channel login failed");
			return null;
		}
		if (args[0] instanceof HashMap) {
			final HashMap hashMap = (HashMap) args[0];
			ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					Logger.i("开始QQ登录认证");
					// A missing openId throws NullPointerException inside the pool task, while a
					// missing token is sent as the text "null" by String.valueOf.
					AccessUserMgr.userInstance().ChannelLogin(AccountType.QQ,
						Objects.requireNonNull(hashMap.get("openId")).toString(),
						String.valueOf(hashMap.get("token")));
				}
			});
		}
		return null;
	}
}
