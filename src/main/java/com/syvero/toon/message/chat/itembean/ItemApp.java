/*
 * Serializable holder for one app entry. It keeps an app id, title, icon and url, all Strings set
 * through plain setters with no checks. Any field that was never set reads null.
 */
package com.syvero.toon.message.chat.itembean;

/**
 * One app of the chat's app panel (title, icon, what it opens).
 */
public class ItemApp implements java.io.Serializable {

    private String appId;
    private String title;
    private String icon;
    private String url;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
