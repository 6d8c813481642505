package com.syvero.forum.bean;

import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * A row of a trends list: the post and the feed (card) that posted it.
 */
public class TrendsHomePageListItem {

    private ToonTrends trends;
    private TNPFeed feed;

    public TrendsHomePageListItem(ToonTrends trends, TNPFeed feed) {
        this.trends = trends;
        this.feed = feed;
    }

    public ToonTrends getTrends() {
        return trends;
    }

    public TNPFeed getFeed() {
        return feed;
    }
}
