package com.belrevex.access.open.fastaccess.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.belrevex.access.open.fastaccess.utils.AppUtils;
import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * The framework's Application (name it in the app's manifest, or extend it): hands the process
 * events to the channel's application hooks, loaded by name.
 */
public class FastApplication extends Application {
    public static final String APPLICATION_IMPL_CLASS = "com.belrevex.access.channel.impl.AccessApplicationImpl";
    private AbstractApplicationImpl impl;

    /** The channel's hooks, or the base hooks when the channel has none. */
    private AbstractApplicationImpl impl() {
        if (impl == null) {
            try {
                impl = (AbstractApplicationImpl) Class.forName(APPLICATION_IMPL_CLASS)
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                Logger.i("no channel application hooks (" + e + "), using the base");
                impl = new AbstractApplicationImpl();
            }
        }
        return impl;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppUtils.init(this);
        impl().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("isExtendChannelApplication: " + impl().isExtendChannelApplication(this));
        impl().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        impl().onApplicationTerminate(this);
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        impl().onConfigurationChanged(this, newConfig);
    }
}
