/*
 * Holds one media element of a detail body as parsed from JSON, with a type code plus the text,
 * image, duration, resource and location fields that type uses.
 */
package com.syvero.content.detail.impl;

/**
 * One element of a detail's detailContent JSON array (type as ContentDetailOutput.TYPE_*).
 */
public class ContentDetailMediaOutput {

    private int type;
    private String text;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private long duration;
    private String resUrl;
    /**
     * Latitude and longitude stay as the strings the JSON carries; nothing here parses them, and
     * the fields have no setters, so values arrive only by reflection-based mapping.
     */
    private String latitude;
    private String longitude;
    private String location;

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public long getDuration() {
        return duration;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocation() {
        return location;
    }
}
