package com.access.platform.library.model;

/**
 * Stand-in for the platform core's third-party account types (ChannelLogin, ChannelAuth, Binding).
 * The number is what getType() hands to the overseas bind listeners.
 */
public enum AccountType {
    QQ(1), WECHAT(2), TAP(3), PGS(4);

    private final int type;

    AccountType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
