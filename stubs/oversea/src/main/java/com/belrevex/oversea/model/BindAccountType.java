// Stand-in for the overseas SDK's account types told to the bind-account listener.
package com.belrevex.oversea.model;

/** The platform's account types by number (AccountType.getType()); NONE for a number it does not know. */
public enum BindAccountType {
    NONE(0), QQ(1), WECHAT(2), TAP(3), PGS(4);

    public static final Companion Companion = new Companion();
    private final int type;

    BindAccountType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static final class Companion {
        private Companion() {
        }

        public BindAccountType getAccountType(int type) {
            for (BindAccountType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return NONE;
        }
    }
}
