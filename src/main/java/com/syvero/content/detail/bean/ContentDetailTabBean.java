/*
 * Holds the comment / like tab row; getType always returns TYPE_COMMENT_LIKE_TAB. The counts and
 * tabStatus are ints that read 0 until set, so a fresh bean holds no comments and no likes.
 */
package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.impl.ContentDetailOutput;

/**
 * Detail row: the comment / like tab with both counts.
 */
public class ContentDetailTabBean implements IContentDetailItemBean {

    private int tabStatus;
    private int commentCount;
    private int likeCount;

    @Override
    public int getType() {
        return ContentDetailOutput.TYPE_COMMENT_LIKE_TAB;
    }

    public int getTabStatus() {
        return tabStatus;
    }

    public void setTabStatus(int tabStatus) {
        this.tabStatus = tabStatus;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
