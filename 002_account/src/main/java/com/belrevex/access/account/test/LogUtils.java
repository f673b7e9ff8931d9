/*
 * Logs info messages under a single fixed tag for the demo app.
 */
package com.belrevex.access.account.test;

import android.util.Log;

public class LogUtils {

    public static void i(String msg) {
        Log.i("hl_demo", msg);
    }

}
