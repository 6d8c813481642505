/*
 * A Serializable bean for one collected item, carrying its card feedId, title, subtitle and avatar
 * as strings that are set and returned unchanged.
 */
package com.syvero.toon.bean;

/**
 * One item of the user's collection, sent as a collect message (8).
 */
public class TNPUserCollection implements java.io.Serializable {

    /**
     * The item's card id, stored as given and null until set.
     */
    private String feedId;
    private String title;
    private String subtitle;
    /**
     * An id rather than an image, kept as a plain string.
     */
    private String avatarId;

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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }
}
