/*
 * A serializable holder for the five strings of a share message, with a getter and setter per
 * field and no logic, so unset fields stay null.
 */
package com.syvero.toon.message.moudle.bean;

/**
 * What a share message carries: title, text, picture, web url and toon protocol url.
 */
public class ShareContentBean implements java.io.Serializable {

    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    /**
     * shareUrl and toonProtocolUrl are held side by side; nothing here picks one over the other or
     * derives one from the other.
     */
    private String shareUrl;
    private String toonProtocolUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    /**
     * Setters store values as given, without trimming or checks.
     */
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getToonProtocolUrl() {
        return toonProtocolUrl;
    }

    public void setToonProtocolUrl(String toonProtocolUrl) {
        this.toonProtocolUrl = toonProtocolUrl;
    }
}
