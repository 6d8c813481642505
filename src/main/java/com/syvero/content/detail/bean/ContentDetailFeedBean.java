/*
 * Holds the author row of a detail; getType always returns TYPE_FEED, so every instance gets the
 * same row type whatever its fields hold. Title and feedId have getters here; the other fields are
 * only set.
 */
package com.syvero.content.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.impl.ContentDetailOutput;

/**
 * Detail row: the author's feed (title, subtitle, avatar) and the time of the post.
 */
public class ContentDetailFeedBean implements IContentDetailItemBean {

    private String fromSource;
    /**
     * Boxed, so it stays null when the value was not given.
     */
    private Integer identity;
    private String title;
    private String subtitle;
    private String avatarId;
    private String feedId;
    /**
     * Stays 0 until setCreateTime is called.
     */
    private long createTime;

    @Override
    public int getType() {
        return ContentDetailOutput.TYPE_FEED;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public void setIdentity(Integer identity) {
        this.identity = identity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
