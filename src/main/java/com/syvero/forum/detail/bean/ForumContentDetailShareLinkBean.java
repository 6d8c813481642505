/*
 * The row for a link that a post shares, filled through setters with the icon, URL, title and
 * subtitle. The binder factory labels it with the title, or with the URL when the title is null or
 * empty, so only those two fields have getters.
 */
package com.syvero.forum.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;

/**
 * Detail row: the link a post shares.
 */
public class ForumContentDetailShareLinkBean implements IContentDetailItemBean {
    public static final int TYPE = 204;

    private String icon;
    private String linkUrl;
    private String title;
    private String subtitle;

    @Override
    public int getType() {
        return TYPE;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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
}
