/*
 * Holds a message to send as a plain Serializable bean. contentType tells the two kinds apart, and
 * the other six fields are the card's text, icon, background color and url, each stored exactly as
 * its setter gets it.
 */
package com.syvero.toon.bean;

/**
 * A rich text (17) or red packet (16) message to send: its content type and the fields of its card.
 */
public class ChatRichTextBean implements java.io.Serializable {

    /**
     * Expected to be 16 or 17, but the setter takes any int without checking.
     */
    private int contentType;
    private String title;
    private String subTitle;
    private String name;
    private String iconUrl;
    /**
     * Kept as text and not parsed into a color here.
     */
    private String bgColor;
    private String url;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
