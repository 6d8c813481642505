package com.syvero.forum.detail;

/**
 * A top or essential toggle: the post, the acting feed and the state wanted.
 */
public class ForumContentDetailInput {

    private final String rssId;
    private final String feedId;
    private final boolean status;

    public ForumContentDetailInput(String rssId, String feedId, boolean status) {
        this.rssId = rssId;
        this.feedId = feedId;
        this.status = status;
    }

    public String getRssId() {
        return rssId;
    }

    public String getFeedId() {
        return feedId;
    }

    public boolean getStatus() {
        return status;
    }
}
