package com.belrevex.access.open.fastaccess.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.belrevex.access.open.fastaccess.utils.AppUtils;
import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * The channel's application hooks (not an Application): FastApplication loads the channel's
 * subclass (com.belrevex.access.channel.impl.AccessApplicationImpl) by name, or uses this base.
 */
public class AbstractApplicationImpl {

    /** Whether the app's Application is the channel's own Application class. */
    public boolean isExtendChannelApplication(Application application) {
        return false;
    }

    public void attachBaseContext(Application application, Context context) {
        Logger.i("attachBaseContext: " + application.getClass().getName());
    }

    /** Process set-up: the application context, activity tracking and the platform's config. */
    public void onApplicationCreate(Application application) {
        AppUtils.init(application);
        AbsActivityManager.getInstance().register(application);
        FastSdk.loadConfig(application);
        Logger.i("application created: " + application.getClass().getName());
    }

    public void onApplicationTerminate(Application application) {
        Logger.i("application terminated");
    }

    public void onConfigurationChanged(Application application, Configuration configuration) {
        Logger.i("configuration changed: orientation " + configuration.orientation);
    }
}
