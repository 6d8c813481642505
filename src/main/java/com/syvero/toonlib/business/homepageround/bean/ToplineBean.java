package com.syvero.toonlib.business.homepageround.bean;

/**
 * A headline on the home page; rssContent is a JSON text holding its title.
 */
public class ToplineBean {
    private String contentId;
    private int tagType;
    private String rssContent;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getRssContent() {
        return rssContent;
    }

    public void setRssContent(String rssContent) {
        this.rssContent = rssContent;
    }
}
