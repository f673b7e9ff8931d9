package com.access.platform.library.model;

import java.util.Map;

/** Stand-in for the platform core's signed-in user, handed to CoreNotify.LoginSuccess. */
public class UserInfo {
    private final long uid;
    private final String accessToken;
    private final String passport;
    private Map<String, String> openOptInfo;

    public UserInfo(long uid, String accessToken, String passport, Map<String, String> openOptInfo) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.passport = passport;
        this.openOptInfo = openOptInfo;
    }

    public long getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPassport() {
        return passport;
    }

    /** Extra sign-in values (passport, mainUid, realName); channels add their own. */
    public Map<String, String> getOpenOptInfo() {
        return openOptInfo;
    }

    public void setOpenOptInfo(Map<String, String> openOptInfo) {
        this.openOptInfo = openOptInfo;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", accessToken=" + accessToken + ", passport=" + passport
                + ", openOptInfo=" + openOptInfo + "}";
    }
}
