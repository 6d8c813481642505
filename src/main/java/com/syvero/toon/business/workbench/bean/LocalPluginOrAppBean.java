package com.syvero.toon.business.workbench.bean;

/**
 * A built-in plug-in of the workbench's app grid (negative app ids, see LocalPluginUtils).
 */
public class LocalPluginOrAppBean {

    private long appId;
    private int icon;
    private String title;

    public LocalPluginOrAppBean(long appId, int icon, String title) {
        this.appId = appId;
        this.icon = icon;
        this.title = title;
    }

    public long getAppId() {
        return appId;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
