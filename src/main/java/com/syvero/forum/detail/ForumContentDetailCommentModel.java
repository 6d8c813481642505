/*
 * Points the shared comment model at the forum server. The base class builds the add and list
 * requests, and these overrides give only the domain and the two paths under it.
 */
package com.syvero.forum.detail;

import com.syvero.content.comment.impl.AContentCommentModel;
import com.syvero.forum.content.model.GroupForumModel;

/**
 * Comments on forum posts, on the forum server.
 */
public class ForumContentDetailCommentModel extends AContentCommentModel {

    @Override
    protected String getDomain() {
        return GroupForumModel.DOMAIN;
    }

    @Override
    protected String getAddPath() {
        return "/forum/content/comment/add";
    }

    @Override
    protected String getListPath() {
        return "/forum/content/comment/list";
    }
}
