/*
 * Holds a map row whose type is set by the caller rather than fixed. Latitude and longitude are
 * kept as strings, so any parsing or range check happens wherever they are read.
 */
package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;

/**
 * Detail row: a map snapshot of a place. The coordinates stay as the server sent them; the map
 * row parses them when it is tapped.
 */
public class ContentDetailMapBean implements IContentDetailItemBean {

    private int type;
    private int imageWidth;
    /**
     * Boxed unlike imageWidth, so a missing height stays null; readers of getImageHeight must
     * check for null before unboxing.
     */
    private Integer imageHeight;
    private String imageUrl;
    private String latitude;
    private String longitude;
    /**
     * The place's text, kept beside the coordinates and the snapshot url.
     */
    private String location;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
