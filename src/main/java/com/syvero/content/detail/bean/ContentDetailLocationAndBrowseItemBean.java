package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.impl.ContentDetailOutput;

/**
 * Last detail row: the post's place (JSON of the detail's location) and its view count.
 */
public class ContentDetailLocationAndBrowseItemBean implements IContentDetailItemBean {

    private String address;
    private Integer browseNumber;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getBrowseNumber() {
        return browseNumber;
    }

    public void setBrowseNumber(Integer browseNumber) {
        this.browseNumber = browseNumber;
    }

    @Override
    public int getType() {
        return ContentDetailOutput.TYPE_BROWSE;
    }
}
