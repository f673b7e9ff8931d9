package com.belrevex.access.account.interf;

/**
 * One result of an asynchronous step: code 0 for success, anything else for failure, with a message.
 */
public interface CommonCallback {

    void onResult(int code, String msg);
}
