package com.syvero.trends.bean;

/**
 * One card of the trends list as the content server sends it (GET /trends/list).
 */
public class TrendsCardBean {
    private String contentId;
    private String rssId;
    private String feedId;
    private int showType;
    private String title;
    private String summary;
    private int likeCount;
    private int commentCount;

    public String getContentId() {
        return contentId;
    }

    public String getRssId() {
        return rssId;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
