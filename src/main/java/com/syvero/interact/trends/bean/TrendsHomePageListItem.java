package com.syvero.interact.trends.bean;

/**
 * One row of the headlines feed: its trends content (showType 9 is the feed's banner).
 */
public class TrendsHomePageListItem {
    private Trends trends;

    public Trends getTrends() {
        return trends;
    }

    /** The content of a feed row. */
    public static class Trends {
        private String contentId;
        private int showType;
        private String title;
        private String imageUrl;

        public String getContentId() {
            return contentId;
        }

        public int getShowType() {
            return showType;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
