/*
 * Holds one row of the rich editor as it is posted. The type code decides which fields matter:
 * text, image, location, or media. Before sending, the publish model swaps local paths in imageUrl
 * and resUrl for their uploaded addresses.
 */
package com.syvero.trends.bean;

/**
 * One row of the rich editor. type: 0 text, 1 image, 2 map, 3 video, 4 voice, 5 title.
 */
public class ContentBean {
    /**
     * Boxed, so it can be null; the publish model treats a null type as 0, a text row.
     */
    private Integer type;
    private String text;
    /**
     * The address of a picture or of a video's frame. It is a local path before publishing and a
     * cloud URL starting with http afterwards.
     */
    private String imageUrl;
    private String localPath;
    private String id;
    private int imageWidth;
    private int imageHeight;
    private String location;
    private String latitude;
    private String longitude;
    /**
     * The playable file of a video or voice row. It also goes from a local path to a cloud URL
     * when the post is published.
     */
    private String resUrl;
    private int duration;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
