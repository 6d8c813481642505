/*
 * createBinder switches on a detail row's type: the text, map and share types get dedicated
 * binders, and every other type gets a ContentDetailLineBinder whose text getLineText derives.
 * getLineText is protected and not final, so a subclass can change the line of any type. The
 * feedId given at construction goes only to the share binder. Line texts come from app string
 * resources filled with the bean's fields.
 */
package com.syvero.content.detail.impl;

import android.content.Context;

import com.syvero.content.R;
import com.syvero.content.comment.bean.ContentCommentBean;
import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.bean.ContentDetailFeedBean;
import com.syvero.content.detail.bean.ContentDetailLocationAndBrowseItemBean;
import com.syvero.content.detail.bean.ContentDetailTabBean;
import com.syvero.content.detail.bean.ContentDetailTitleBean;
import com.syvero.content.detail.binder.ContentDetailLineBinder;
import com.syvero.content.detail.binder.ContentDetailMapBinder;
import com.syvero.content.detail.binder.ContentDetailShareBinder;
import com.syvero.content.detail.binder.ContentDetailTextBinder;
import com.syvero.toon.common.utils.AppContextUtils;

/**
 * Picks the binder of each detail row: text, map and share rows get their own binders, every
 * other row is shown as one line.
 */
public class ContentDetailBinderFactory {

    protected final String feedId;

    public ContentDetailBinderFactory(String feedId) {
        this.feedId = feedId;
    }

    public AContentDetailBinder createBinder(IContentDetailItemBean bean) {
        switch (bean.getType()) {
            case ContentDetailOutput.TYPE_TEXT:
                return new ContentDetailTextBinder(bean);
            case ContentDetailOutput.TYPE_MAP:
                return new ContentDetailMapBinder(bean);
            case ContentDetailOutput.TYPE_SHARE:
                return new ContentDetailShareBinder(bean, feedId);
            default:
                // Only types other than text, map and share reach getLineText through this path.
                return new ContentDetailLineBinder(bean, getLineText(bean));
        }
    }

    /** The line a row without its own binder shows. */
    protected CharSequence getLineText(IContentDetailItemBean bean) {
        // Strings come from the application context, not from a screen.
        Context context = AppContextUtils.getAppContext();
        switch (bean.getType()) {
            case ContentDetailOutput.TYPE_FEED:
                // Each cast expects the bean class that belongs to its type; a bean of another
                // class makes it throw ClassCastException.
                return ((ContentDetailFeedBean) bean).getTitle();
            case ContentDetailOutput.TYPE_TITLE:
                return ((ContentDetailTitleBean) bean).getText();
            case ContentDetailOutput.TYPE_PICTURE:
            case ContentDetailOutput.TYPE_SQUARE_PICTURE:
                return context.getString(R.string.content_detail_line_picture);
            case ContentDetailOutput.TYPE_VIDEO:
                return context.getString(R.string.content_detail_line_video);
            case ContentDetailOutput.TYPE_VOICE:
                return context.getString(R.string.content_detail_line_voice);
            case ContentDetailOutput.TYPE_COMMENT_LIKE_TAB:
                ContentDetailTabBean tab = (ContentDetailTabBean) bean;
                // Fills the tab string with the comment count first and the like count second,
                // e.g. 3 and 5 in that order.
                return context.getString(R.string.content_detail_line_tab, tab.getCommentCount(), tab.getLikeCount());
            case ContentDetailOutput.TYPE_BROWSE:
                ContentDetailLocationAndBrowseItemBean browse = (ContentDetailLocationAndBrowseItemBean) bean;
                // A null browse number falls back to the address; otherwise the number is
                // formatted into the browse string.
                return browse.getBrowseNumber() == null ? browse.getAddress()
                        : context.getString(R.string.content_detail_line_browse, browse.getBrowseNumber());
            case ContentDetailOutput.TYPE_COMMENT:
                ContentCommentBean comment = (ContentCommentBean) bean;
                // A null text becomes "", so only the show title is filled in; a comment with an
                // image url then gets the picture string appended after its line.
                String text = context.getString(R.string.content_detail_line_comment, comment.getShowTitle(),
                        comment.getText() == null ? "" : comment.getText());
                return comment.getImageUrl() == null ? text : text + context.getString(R.string.content_detail_line_picture);
            default:
                // Types with no line give an empty text.
                return "";
        }
    }
}
