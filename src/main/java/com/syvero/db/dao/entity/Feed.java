package com.syvero.db.dao.entity;

/**
 * A feed (card) as the local feed table keeps it.
 */
public class Feed {

    private String feedId;
    private String avatarId;

    public Feed() {
    }

    public Feed(String feedId, String avatarId) {
        this.feedId = feedId;
        this.avatarId = avatarId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getAvatarId() {
        return avatarId;
    }
}
