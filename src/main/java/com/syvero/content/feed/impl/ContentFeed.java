package com.syvero.content.feed.impl;

/**
 * The author's feed as a content detail carries it (JSON).
 */
public class ContentFeed {

    private String title;
    private String subtitle;
    private String avatarId;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAvatarId() {
        return avatarId;
    }
}
