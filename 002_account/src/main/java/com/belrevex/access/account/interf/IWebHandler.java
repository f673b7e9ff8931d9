package com.belrevex.access.account.interf;

/**
 * A named handler of the web page bridge: gets the page's data and answers through the callback.
 */
public interface IWebHandler {

    void handler(String data, IWebCallback callback);
}
