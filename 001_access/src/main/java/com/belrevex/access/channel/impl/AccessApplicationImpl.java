package com.belrevex.access.channel.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.belrevex.access.open.fastaccess.channel.AbstractApplicationImpl;

/**
 * Channel application hook; only applications that are BelrevexApplication instances count as
 * extending the channel application.
 */
public class AccessApplicationImpl extends AbstractApplicationImpl {
    @Override
    public boolean isExtendChannelApplication(Application application) {
        return application instanceof BelrevexApplication;
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        // Runs after the base class's create handling, so BelrevexApplication is initialised only
        // once that has finished.
        BelrevexApplication.init(application);
    }

    @Override
    public void onApplicationTerminate(Application application) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {

    }

    @Override
    public void attachBaseContext(Application application, Context context) {

    }
}
