/*
 * The row for a card that a post shares. Setters fill in the owning feed id, the shared card's id
 * and the shared feed itself. The binder factory labels the row with the shared feed's title, or
 * with shareFeedId while shareFeed is still null.
 */
package com.syvero.forum.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * Detail row: the card a post shares.
 */
public class ForumContentDetailShareCardBean implements IContentDetailItemBean {
    public static final int TYPE = 203;

    private String feedId;
    private String shareFeedId;
    private TNPFeed shareFeed;

    @Override
    public int getType() {
        return TYPE;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getShareFeedId() {
        return shareFeedId;
    }

    public void setShareFeedId(String shareFeedId) {
        this.shareFeedId = shareFeedId;
    }

    public TNPFeed getShareFeed() {
        return shareFeed;
    }

    public void setShareFeed(TNPFeed shareFeed) {
        this.shareFeed = shareFeed;
    }
}
