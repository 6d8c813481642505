package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.impl.ContentDetailOutput;

import java.util.List;

/**
 * Detail row of a simple-mode post: all its pictures as one square grid.
 */
public class ContentDetailSquareImageBean implements IContentDetailItemBean {

    private List<ContentDetailImageBean> imageBeans;

    public List<ContentDetailImageBean> getImageBeans() {
        return imageBeans;
    }

    public void setImageBeans(List<ContentDetailImageBean> imageBeans) {
        this.imageBeans = imageBeans;
    }

    @Override
    public int getType() {
        return ContentDetailOutput.TYPE_SQUARE_PICTURE;
    }
}
