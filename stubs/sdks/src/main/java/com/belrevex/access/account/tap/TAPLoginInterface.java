/*
 * Stand-in for the TapTap login module's callback (the module, which wraps the TapTap SDK, is not
 * in this build). LoginPhoneFragment implements it with a dynamic proxy (TAPLoginHandler).
 */
package com.belrevex.access.account.tap;

import java.util.HashMap;

public interface TAPLoginInterface {
    /** Signed in: keys "openId" and "accessToken". */
    void onLoginSuccess(HashMap<String, String> result);

    void onLoginFailed(String reason);
}
