/*
 * Holds an image attachment with no logic. It keeps remote urls and local paths for a big and a
 * thumbnail copy, plus a separate imagePath. Width, height and size are boxed Integers that may be
 * null, while original and picFormat are primitives with defaults.
 */
package com.solvotec.im.process.chat;

/**
 * An image (or gif, picFormat 4) message's attachment: urls, local paths, size and whether it is the original.
 */
public class MessageImageBean implements java.io.Serializable {

    private String imgId;
    private String bigImageUrl;
    private String thumbImageUrl;
    private String bigImagePath;
    private String thumbImagePath;
    private String imagePath;
    /**
     * imageWidth and imageHeigh are nullable, so a caller computing an aspect ratio must check
     * both before unboxing.
     */
    private Integer imageWidth;
    private Integer imageHeigh;
    /**
     * A primitive boolean that is false until set, unlike MessageBodyContentBean, which keeps its
     * flag as an int.
     */
    private boolean original;
    /**
     * An Integer caps sizes at Integer.MAX_VALUE bytes. ChatConfig.IMG_SEND_LIMIT, 10 * 1024 *
     * 1024 = 10485760, fits well within it.
     */
    private Integer imageSize;
    /**
     * Defaults to 0, so the bean is not marked as format 4 until a setter assigns that value.
     */
    private int picFormat;

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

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

    public Integer getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public Integer getImageHeigh() {
        return imageHeigh;
    }

    public void setImageHeigh(Integer imageHeigh) {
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

    public int getPicFormat() {
        return picFormat;
    }

    public void setPicFormat(int picFormat) {
        this.picFormat = picFormat;
    }
}
