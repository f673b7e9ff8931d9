/*
 * A plain holder of four strings, filled through its setters with no checks, so any field left
 * unset stays null.
 */
package com.belrevex.access.account.model;

/**
 * A login as the account SDK reports it: platform uid and token, channel name and channel uid.
 */
public class HLLoginResult {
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

    @Override
    public String toString() {
        // Only uid, channel and channel uid go into the text; the access token is not printed.
        return "HLLoginResult{uid=" + uid + ", channel=" + channel + ", channelUid=" + channelUid + "}";
    }
}
