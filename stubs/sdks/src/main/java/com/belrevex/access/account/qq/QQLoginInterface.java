/*
 * Stand-in for the QQ login module's callback (the module, which wraps the QQ SDK, is not in this
 * build). LoginPhoneFragment implements it with a dynamic proxy (QQLoginHandler).
 */
package com.belrevex.access.account.qq;

import java.util.HashMap;

public interface QQLoginInterface {
    /** Signed in: keys "openId" and "token". */
    void onLoginSuccess(HashMap<String, String> result);

    void onLoginFailed(String reason);
}
