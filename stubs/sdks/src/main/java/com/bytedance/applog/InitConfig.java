/*
 * Stand-in for the ByteDance AppLog SDK's InitConfig (the SDK is not served here): the settings
 * AppLog.init starts the tracker with.
 */
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String appName;
    int uriConfig;
    boolean enablePlay;
    boolean autoStart;

    public InitConfig(String aid, String appName) {
        this.aid = aid;
        this.appName = appName;
    }

    /** Server region of the uploads (0: China). */
    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    /** Also reports play time. */
    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    /** Starts the session at init. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
