package com.syvero.toon.bean;

import java.io.Serializable;

/**
 * One picture for the photo preview: its local file and size.
 */
public class ImageUrlBean implements Serializable {

    private String locationUrl;
    private int width;
    private int height;

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
