/*
 * Pairs each share target and each kind of content with a fixed int code, read through getType and
 * getChildType; each ChildType name starts with the target it belongs to.
 */
package com.belrevex.access.open.fastaccess.channel.request;

/**
 * Where to share, and (ChildType) what.
 */
public enum ShareType {
    FACEBOOK(1),
    SYSTEM(2);

    private final int type;

    ShareType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public enum ChildType {
        FACEBOOK_LINK(1),
        FACEBOOK_IMG(2),
        FACEBOOK_VIDEO(3),
        SYSTEM_TEXT(4),
        SYSTEM_IMG(5),
        SYSTEM_FILE(6);

        private final int childType;

        ChildType(int childType) {
            this.childType = childType;
        }

        public int getChildType() {
            return childType;
        }
    }
}
