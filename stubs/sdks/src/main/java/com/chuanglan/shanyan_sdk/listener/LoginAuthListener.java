/* Stand-in for the Shanyan one-key login SDK's login callback (the SDK is not served here). */
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    /** code 1000: result is JSON with the "token"; any other code: failed. */
    void getLoginTokenStatus(int code, String result);
}
