package com.access.platform.library.model;

/** Stand-in for the platform core's child (sub) account of the signed-in account. */
public class ChildAccount {
    private final long uid;
    private final String name;

    public ChildAccount(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
