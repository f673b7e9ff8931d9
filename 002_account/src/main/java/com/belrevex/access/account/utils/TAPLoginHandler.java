/*
 * Receives a TAP login result through a dynamic proxy call. A String first argument reports
 * failure to the account listener. A HashMap of credentials runs AccessUserMgr's channel login on
 * the cached thread pool rather than the calling thread. Other argument types are ignored, and
 * null is returned.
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

public class TAPLoginHandler implements InvocationHandler {

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (args[0] instanceof String) {
			//请求失败
			HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("tap login failed");
			return null;
		}
		if (args[0] instanceof HashMap) {
			final HashMap hashMap = (HashMap) args[0];
			ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					Logger.i("开始TAP登录认证");
					// Both values pass through String.valueOf, so a missing openId or accessToken
					// key is sent as the text "null" instead of failing.
					AccessUserMgr.userInstance().ChannelLogin(AccountType.TAP,
						String.valueOf(hashMap.get("openId")),
						String.valueOf(hashMap.get("accessToken")));
				}
			});
		}
		return null;
	}
}
