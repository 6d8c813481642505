package com.syvero.forum.bean;

import android.text.TextUtils;

import com.syvero.toon.common.utils.JsonConversionUtil;

/**
 * One trends (post) of a list, as the server sends it. "infos" is a JSON string naming the forum
 * the post belongs to. The requesting flags are the list's own: set while a like or share of this
 * post is on its way.
 */
public class ToonTrends {

    private Integer showType;
    private String contentId;
    private String from;
    private String appId;
    private String rssId;
    private Integer likeCount;
    private Integer commentCount;
    private Integer shareCount;
    private Integer likeStatus;
    private Long createTime;
    private String infos;
    private transient FrumListInfos infosObject;
    private transient boolean likeRequesting;
    private transient boolean shareRequesting;

    public Integer getShowType() {
        return showType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getFrom() {
        return from;
    }

    public String getAppId() {
        return appId;
    }

    public String getRssId() {
        return rssId;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getShareCount() {
        return shareCount;
    }

    public Integer getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(Integer likeStatus) {
        this.likeStatus = likeStatus;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /** The forum of the post, parsed from "infos"; null when there is none. */
    public FrumListInfos getInfosObject() {
        if (infosObject == null && !TextUtils.isEmpty(infos)) {
            infosObject = JsonConversionUtil.fromJson(infos, FrumListInfos.class);
        }
        return infosObject;
    }

    public boolean onLikeRequesting() {
        return likeRequesting;
    }

    public void setLikeRequesting(boolean likeRequesting) {
        this.likeRequesting = likeRequesting;
    }

    public boolean onShareRequesting() {
        return shareRequesting;
    }

    public void setShareRequesting(boolean shareRequesting) {
        this.shareRequesting = shareRequesting;
    }
}
