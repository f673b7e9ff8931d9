package com.belrevex.access.channel.impl.belrevex;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.belrevex.access.open.fastaccess.channel.AbstractApplicationImpl;

/**
 * 在AndroidManifest里定义Application时使用以下代码：
 * <application android:name="com.belrevex.access.channel.impl.belrevex.AccessChannelApplication">
 */
public class AccessChannelApplication extends AbstractApplicationImpl {

    /**
     * Returns true only when the running Application is a BelrevexApplication subclass; any other
     * Application class is reported as not extended.
     */
    @Override
    public boolean isExtendChannelApplication(Application application) {
        // 大部分渠道都不需要扩展Application类, 如果有需要才扩展特定的HoolaiApplication
        return application instanceof BelrevexApplication;
    }

    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        // The base setup runs before BelrevexApplication.init, so that init always sees an already
        // created base application.
        super.onApplicationCreate(application);
        BelrevexApplication.init(application);
    }

    @Override
    public void onApplicationTerminate(Application application) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }
}
