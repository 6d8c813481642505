package com.syvero.toon.bean;

import java.io.Serializable;

/**
 * One picture for the photo preview: its local file or web address, and its size.
 */
public class ImageUrlBean implements Serializable {

    private String locationUrl;
    private String httpUrl;
    private int width;
    private int height;

    public String getLocationUrl() {
        return locationUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
