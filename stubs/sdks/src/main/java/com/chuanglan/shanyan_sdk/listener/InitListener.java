/* Stand-in for the Shanyan one-key login SDK's init callback (the SDK is not served here). */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    /** code 1022: ready; any other code: failed, result says why. */
    void getInitStatus(int code, String result);
}
