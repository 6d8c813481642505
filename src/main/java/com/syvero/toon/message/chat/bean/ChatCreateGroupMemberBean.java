package com.syvero.toon.message.chat.bean;

/**
 * One invited member of a group being created: the feed and the name it joins under.
 */
public class ChatCreateGroupMemberBean {
    private String feedId;
    private String title;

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
