/*
 * Holds a text paragraph whose row type is set by the caller, reading 0 until setType is called.
 */
package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;

/**
 * Detail row: a text paragraph.
 */
public class ContentDetailTextBean implements IContentDetailItemBean {

    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
