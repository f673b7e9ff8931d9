/*
 * Carries a login's four values as plain strings with getters and setters; nothing is checked, so
 * each field stays null until it is set.
 */
package com.belrevex.access.open.fastaccess.channel.result;

/**
 * What the game gets after a login: the platform uid and token, and the channel's own name and uid.
 */
public class LoginResult {
    private String uid;
    private String accessToken;
    private String channel;
    private String channelUid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    /**
     * Prints every field with the access token in full, so logging this object writes the token as
     * it is; fields never set print as "null".
     */
    @Override
    public String toString() {
        return "LoginResult{uid=" + uid + ", accessToken=" + accessToken + ", channel=" + channel
                + ", channelUid=" + channelUid + "}";
    }
}
