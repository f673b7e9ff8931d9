package com.belrevex.access.open.fastaccess.channel.request;

/**
 * What to share: a title and text, a link, or the path (or content:// uri) of an image, video or file.
 */
public class ShareParams {
    private String title;
    private String content;
    private String shareUrl;
    private String picPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
