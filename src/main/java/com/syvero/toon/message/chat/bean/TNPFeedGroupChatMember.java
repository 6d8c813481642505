/*
 * Serializable holder for one member of a group chat. It keeps the numeric id of the group the
 * member belongs to, plus the member's feed id, user id, title and avatar id. Each field is read
 * and written through a plain getter and setter with no checks.
 */
package com.syvero.toon.message.chat.bean;

import java.io.Serializable;

/**
 * One member (feed) of a group chat as the native chat store keeps it.
 */
public class TNPFeedGroupChatMember implements Serializable {

    /**
     * A primitive long, so a member whose group id was never set reads 0 rather than null, unlike
     * the String fields.
     */
    private long groupChatId;
    private String feedId;
    private String userId;
    private String title;
    private String avatarId;

    public long getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(long groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }
}
