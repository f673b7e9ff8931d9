/*
 * Stand-in for the WeChat login module's callback (the module, which wraps the WeChat SDK, is not
 * in this build). LoginPhoneFragment implements it with a dynamic proxy (WXLoginHandler).
 */
package com.belrevex.access.account.wx;

public interface WXLoginInterface {
    /** Signed in: the session id the server exchanges for the player. */
    void onLoginSuccess(String sessionId);
}
