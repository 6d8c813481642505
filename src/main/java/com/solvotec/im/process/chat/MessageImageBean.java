package com.solvotec.im.process.chat;

import java.io.Serializable;

/**
 * The image of a chat message (content type 3): server urls, local paths and size. imageSize is
 * the file size in bytes, null when unknown.
 */
public class MessageImageBean implements Serializable {

    private String bigImageUrl;
    private String thumbImageUrl;
    private String bigImagePath;
    private String thumbImagePath;
    private String imagePath;
    private int imageWidth;
    private int imageHeigh;
    private boolean original;
    private Integer imageSize;

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getBigImagePath() {
        return bigImagePath;
    }

    public void setBigImagePath(String bigImagePath) {
        this.bigImagePath = bigImagePath;
    }

    public String getThumbImagePath() {
        return thumbImagePath;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeigh() {
        return imageHeigh;
    }

    public void setImageHeigh(int imageHeigh) {
        this.imageHeigh = imageHeigh;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public Integer getImageSize() {
        return imageSize;
    }

    public void setImageSize(Integer imageSize) {
        this.imageSize = imageSize;
    }
}
