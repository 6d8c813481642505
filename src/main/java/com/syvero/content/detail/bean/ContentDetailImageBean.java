/*
 * Holds a picture row. Unlike the beans with a fixed row type, its type is whatever the filler
 * sets, and it reads 0 until setType is called. Width and height are plain ints, so missing sizes
 * read as 0.
 */
package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.toon.bean.ImageUrlListBean;

/**
 * Detail row: a picture, with the post's pictures for the preview.
 */
public class ContentDetailImageBean implements IContentDetailItemBean {

    private int type;
    private int imageWidth;
    private int imageHeight;
    private String imageUrl;
    private ImageUrlListBean urlListBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public void setUrlListBean(ImageUrlListBean urlListBean) {
        this.urlListBean = urlListBean;
    }
}
