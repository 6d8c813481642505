package com.syvero.forum.detail;

import com.syvero.content.detail.impl.ContentDetailOutput;
import com.syvero.forum.detail.bean.ForumContentDetailRecommendBean;

import java.util.List;

/**
 * A forum post's detail as the forum server returns it: the shared fields plus the shared
 * card or link (type 2), the viewer's identity in the forum, recommendations and flags.
 */
public class ForumContentDetailOutput extends ContentDetailOutput {

    private String shareFeedId;
    private Integer identity;
    private Integer type;
    private String icon;
    private String linkUrl;
    private String title;
    private String subtitle;
    private List<ForumContentDetailRecommendBean> recommend;
    private String commentContent;
    private String collectId;
    private Integer isTop;

    public String getShareFeedId() {
        return shareFeedId;
    }

    /** 1 when the viewer manages the forum. */
    public Integer getIdentity() {
        return identity;
    }

    public Integer getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<ForumContentDetailRecommendBean> getRecommend() {
        return recommend;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    /** Only a non-null 1 is true. */
    public boolean isTopStatus() {
        return isTop != null && isTop == 1;
    }
}
