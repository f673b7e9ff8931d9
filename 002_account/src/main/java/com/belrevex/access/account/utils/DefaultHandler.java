/*
 * Ignores the incoming data and, when a callback is given, answers it with one fixed string; a
 * null callback makes the call do nothing.
 */
package com.belrevex.access.account.utils;

import com.belrevex.access.account.interf.IWebCallback;
import com.belrevex.access.account.interf.IWebHandler;

public class DefaultHandler implements IWebHandler {

	String TAG = "DefaultHandler";
	
	@Override
	public void handler(String data, IWebCallback callback) {
		if (callback != null) {
			callback.onCallback("DefaultHandler response data");
		}
	}
}
