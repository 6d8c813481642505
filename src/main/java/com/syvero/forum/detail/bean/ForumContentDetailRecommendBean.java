/*
 * A recommended-post row filled from the detail JSON with a content id and a title. The binder
 * factory uses the title as the row's text, and the bottom-line inset is set separately in code.
 */
package com.syvero.forum.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;

/**
 * Detail row: a recommended post (from the detail JSON) with its bottom line inset.
 */
public class ForumContentDetailRecommendBean implements IContentDetailItemBean {
    public static final int TYPE = 202;

    private String contentId;
    private String title;
    /**
     * transient keeps this field out of serialized forms, so it is only ever set in code; it
     * starts at 0.
     */
    private transient int bottonLineMarginLeft;

    @Override
    public int getType() {
        return TYPE;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public int getBottonLineMarginLeft() {
        return bottonLineMarginLeft;
    }

    public void setBottonLineMarginLeft(int bottonLineMarginLeft) {
        this.bottonLineMarginLeft = bottonLineMarginLeft;
    }
}
