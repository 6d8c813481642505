package com.syvero.content.like.impl;

/**
 * A like request: the liking feed and the item.
 */
public class ContentLikeInput {

    private final String feedId;
    private final String rssId;

    public ContentLikeInput(String feedId, String rssId) {
        this.feedId = feedId;
        this.rssId = rssId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getRssId() {
        return rssId;
    }
}
