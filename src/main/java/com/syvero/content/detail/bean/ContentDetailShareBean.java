/*
 * Holds a shared-post row; getType always returns TYPE_SHARE. Every field is a plain string with a
 * getter and setter and is null until set, so readers must handle any of them missing.
 */
package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.impl.ContentDetailOutput;

/**
 * Detail row: a shared post or link, with the sharer's comment above the original.
 */
public class ContentDetailShareBean implements IContentDetailItemBean {

    /**
     * The sharer's own text, kept separate from the shared item's title.
     */
    private String commentContent;
    private String icon;
    private String title;
    /**
     * Kept as given; nothing here checks its form.
     */
    private String toonProtocolUrl;
    /**
     * The feed of the shared item's author, kept apart from the sharer's feed below.
     */
    private String authorFeedId;
    private String linkUrl;
    private String sharerFeedId;

    @Override
    public int getType() {
        return ContentDetailOutput.TYPE_SHARE;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToonProtocolUrl() {
        return toonProtocolUrl;
    }

    public void setToonProtocolUrl(String toonProtocolUrl) {
        this.toonProtocolUrl = toonProtocolUrl;
    }

    public String getAuthorFeedId() {
        return authorFeedId;
    }

    public void setAuthorFeedId(String authorFeedId) {
        this.authorFeedId = authorFeedId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSharerFeedId() {
        return sharerFeedId;
    }

    public void setSharerFeedId(String sharerFeedId) {
        this.sharerFeedId = sharerFeedId;
    }
}
