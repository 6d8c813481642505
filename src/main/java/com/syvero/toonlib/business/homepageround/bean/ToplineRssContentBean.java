package com.syvero.toonlib.business.homepageround.bean;

/**
 * The part of a headline's rssContent that the home page shows.
 */
public class ToplineRssContentBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
