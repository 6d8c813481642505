package com.syvero.toonlib.business.homepageround.bean;

/**
 * The home page header's background image.
 */
public class BackgroundBean {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
