package com.syvero.forum.detail.bean;

import com.syvero.content.detail.IContentDetailItemBean;

/**
 * Detail row: the header above the recommended posts.
 */
public class ForumContentDetailRecommendTabBean implements IContentDetailItemBean {
    public static final int TYPE = 201;

    @Override
    public int getType() {
        return TYPE;
    }
}
