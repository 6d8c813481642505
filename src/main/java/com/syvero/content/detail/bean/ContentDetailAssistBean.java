package com.syvero.content.detail.bean;

import java.io.Serializable;

/**
 * What a detail screen is opened with: the viewer's feed, the post, the media to show first
 * (-1 none) and whether to scroll to the comment/like tab (1).
 */
public class ContentDetailAssistBean implements Serializable {

    private String feedId;
    private String trendsId;
    private int mediaIndex;
    private int scrollToTab;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTrendsId() {
        return trendsId;
    }

    public void setTrendsId(String trendsId) {
        this.trendsId = trendsId;
    }

    public int getMediaIndex() {
        return mediaIndex;
    }

    public void setMediaIndex(int mediaIndex) {
        this.mediaIndex = mediaIndex;
    }

    public int getScrollToTab() {
        return scrollToTab;
    }

    public void setScrollToTab(int scrollToTab) {
        this.scrollToTab = scrollToTab;
    }
}
