package com.syvero.trends.bean;

import com.syvero.forum.bean.ToonTrends;

/**
 * One card of the trends list as the content server sends it (GET /trends/list): the post as a
 * footer reads it (ToonTrends) plus its author feed, title and summary.
 */
public class TrendsCardBean extends ToonTrends {
    private String feedId;
    private String title;
    private String summary;

    public String getFeedId() {
        return feedId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
