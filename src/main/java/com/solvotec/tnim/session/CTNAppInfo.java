package com.solvotec.tnim.session;

import java.io.Serializable;

/**
 * App (up2App, chat type 51) info in the native chat store, keyed by the app's feed id. chatFlag 1
 * means the app chats as a secretary (auto-reply).
 */
public class CTNAppInfo implements Serializable {

    private String feedId;
    private String appTitle;
    private String appLittleIcon;
    private int chatFlag;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppLittleIcon() {
        return appLittleIcon;
    }

    public void setAppLittleIcon(String appLittleIcon) {
        this.appLittleIcon = appLittleIcon;
    }

    public int getChatFlag() {
        return chatFlag;
    }

    public void setChatFlag(int chatFlag) {
        this.chatFlag = chatFlag;
    }
}
