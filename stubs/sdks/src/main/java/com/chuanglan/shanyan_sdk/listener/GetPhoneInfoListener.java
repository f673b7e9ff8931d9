/* Stand-in for the Shanyan one-key login SDK's pre-fetch callback (the SDK is not served here). */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    /** code 1022: result is JSON with the masked "number"; any other code: failed. */
    void getPhoneInfoStatus(int code, String result);
}
