/*
 * Wraps a list of ImageUrlBean so the whole set can travel as one Serializable; the list is stored
 * as given and may be null.
 */
package com.syvero.toon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures a photo preview pages through.
 */
public class ImageUrlListBean implements Serializable {

    private List<ImageUrlBean> imageUrlBeans;

    public List<ImageUrlBean> getImageUrlBeans() {
        return imageUrlBeans;
    }

    public void setImageUrlBeans(List<ImageUrlBean> imageUrlBeans) {
        this.imageUrlBeans = imageUrlBeans;
    }
}
