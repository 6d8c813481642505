package com.syvero.topline.bean;

/**
 * An entry of the headlines page header: its title and the link it opens.
 */
public class ToplineHeaderBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
