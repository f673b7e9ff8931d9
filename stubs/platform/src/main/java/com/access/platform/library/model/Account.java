package com.access.platform.library.model;

/** Stand-in for the platform core's saved account of this device (AccessFetchMgr.AuthVector). */
public class Account {
    private final long uid;
    private final String passport;

    public Account(long uid, String passport) {
        this.uid = uid;
        this.passport = passport;
    }

    public long getUid() {
        return uid;
    }

    /** What the player signed in with: phone number, account name or channel id. */
    public String getPassport() {
        return passport;
    }

    @Override
    public String toString() {
        return "Account{uid=" + uid + ", passport=" + passport + "}";
    }
}
