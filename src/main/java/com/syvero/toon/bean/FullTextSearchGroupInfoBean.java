/*
 * A plain bean of four strings that the full-text search sets and reads. Nothing is checked or
 * derived, so any field may be null.
 */
package com.syvero.toon.bean;

/**
 * A group chat, or one member of it, as the full-text search lists it.
 */
public class FullTextSearchGroupInfoBean {
    private String groupChatId;
    /**
     * Kept apart from feedId, so one bean can carry two card ids at once.
     */
    private String myFeedId;
    private String feedId;
    private String title;

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getMyFeedId() {
        return myFeedId;
    }

    public void setMyFeedId(String myFeedId) {
        this.myFeedId = myFeedId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
