/*
 * Points the shared like model at the forum server. The base class makes the like, unlike and
 * like-list requests, and these overrides give only the domain and the three paths under it.
 */
package com.syvero.forum.detail;

import com.syvero.content.like.impl.AContentLikeModel;
import com.syvero.forum.content.model.GroupForumModel;

/**
 * Likes on forum posts, on the forum server.
 */
public class ForumContentLikeModel extends AContentLikeModel {

    @Override
    protected String getDomain() {
        return GroupForumModel.DOMAIN;
    }

    @Override
    protected String getLikePath() {
        return "/forum/content/like";
    }

    @Override
    protected String getUndoLikePath() {
        return "/forum/content/unlike";
    }

    @Override
    protected String getLikeListPath() {
        return "/forum/content/likeList";
    }
}
