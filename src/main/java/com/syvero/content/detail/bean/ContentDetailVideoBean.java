/*
 * Holds a video row: its row type set by the caller, the clip's url and duration, and the cover
 * picture's url and size. Apart from getType, fields are only written here; unset ints and the
 * long read 0.
 */
package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;

/**
 * Detail row: a video with its cover picture.
 */
public class ContentDetailVideoBean implements IContentDetailItemBean {

    private int type;
    private long duration;
    private String resUrl;
    private int imageWidth;
    private int imageHeight;
    private String imageUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
