package com.belrevex.access.account.interf;

/**
 * The answer of the other side of the web page bridge.
 */
public interface IWebCallback {

    void onCallback(String data);
}
