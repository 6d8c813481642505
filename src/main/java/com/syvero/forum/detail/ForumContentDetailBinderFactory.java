/*
 * Supplies the line text of the forum-specific rows in a post's detail and leaves every other row
 * type to the shared ContentDetailBinderFactory. Instances come only from newInstance: the feed id
 * goes to the base class and the content id is kept here. getLineText switches on the row bean's
 * type constant and casts the bean to the class that owns that constant.
 */
package com.syvero.forum.detail;

import android.text.TextUtils;

import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.impl.ContentDetailBinderFactory;
import com.syvero.forum.content.R;
import com.syvero.forum.detail.bean.ForumContentDetailRecommendBean;
import com.syvero.forum.detail.bean.ForumContentDetailRecommendTabBean;
import com.syvero.forum.detail.bean.ForumContentDetailShareCardBean;
import com.syvero.forum.detail.bean.ForumContentDetailShareLinkBean;
import com.syvero.toon.common.utils.AppContextUtils;

/**
 * The binders of a forum post's rows: the shared ones plus the share card, share link and
 * recommendation rows.
 */
public class ForumContentDetailBinderFactory extends ContentDetailBinderFactory {

    private final String contentId;

    private ForumContentDetailBinderFactory(String feedId, String contentId) {
        super(feedId);
        this.contentId = contentId;
    }

    public static ForumContentDetailBinderFactory newInstance(String feedId, String contentId) {
        return new ForumContentDetailBinderFactory(feedId, contentId);
    }

    @Override
    protected CharSequence getLineText(IContentDetailItemBean bean) {
        // Each case depends on the TYPE constants (201 to 204) not clashing with any base-class
        // type, or a bean would reach the wrong cast.
        switch (bean.getType()) {
            case ForumContentDetailRecommendTabBean.TYPE:
                return AppContextUtils.getAppContext().getString(R.string.forum_content_detail_recommend);
            case ForumContentDetailRecommendBean.TYPE:
                return ((ForumContentDetailRecommendBean) bean).getTitle();
            case ForumContentDetailShareCardBean.TYPE:
                ForumContentDetailShareCardBean card = (ForumContentDetailShareCardBean) bean;
                // A card whose shared feed has not been filled in shows its raw share feed id
                // instead of the feed's title.
                return card.getShareFeed() == null ? card.getShareFeedId() : card.getShareFeed().getTitle();
            case ForumContentDetailShareLinkBean.TYPE:
                ForumContentDetailShareLinkBean link = (ForumContentDetailShareLinkBean) bean;
                // A link with a null or empty title shows its URL instead.
                return TextUtils.isEmpty(link.getTitle()) ? link.getLinkUrl() : link.getTitle();
            default:
                // Every type not listed here, the shared rows included, keeps the base class's
                // text.
                return super.getLineText(bean);
        }
    }
}
