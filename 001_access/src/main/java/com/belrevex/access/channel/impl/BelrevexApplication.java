package com.belrevex.access.channel.impl;

import android.app.Application;

import com.access.platform.library.AccessFetchMgr;
import com.belrevex.access.account.shanyan.PhoneQuickLogin;
import com.belrevex.access.open.fastaccess.channel.FastApplication;
import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * The domestic channel's Application: the framework's process set-up, then (through
 * AccessApplicationImpl) the one-key login pre-fetch.
 */
public class BelrevexApplication extends FastApplication {

    /** Starts the one-key phone login pre-fetch with the configured Shanyan app id. */
    public static void init(Application application) {
        String appId = AccessFetchMgr.fetchInstance().LocalConfigVal("shanyanAppId");
        PhoneQuickLogin.getInstance(application).init(application, appId,
                (code, msg) -> Logger.i("one-key login pre-fetch: " + code + " " + msg));
    }
}
