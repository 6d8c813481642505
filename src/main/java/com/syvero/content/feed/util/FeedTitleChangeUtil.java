package com.syvero.content.feed.util;

import android.text.TextUtils;

import com.syvero.content.R;
import com.syvero.toon.common.utils.AppContextUtils;

/**
 * How a feed's name shows in content screens.
 */
public class FeedTitleChangeUtil {

    /**
     * A comment's writer in an information or forum detail: "me" for the viewer's own feed, else
     * the writer's title, else the writer's feed id.
     */
    public static String getChangeTitleForInformationAndForumContentComment(String commentFeedTitle,
                                                                           String commentFeedId,
                                                                           String visitorFeedId) {
        if (!TextUtils.isEmpty(commentFeedId) && TextUtils.equals(commentFeedId, visitorFeedId)) {
            return AppContextUtils.getAppContext().getString(R.string.content_detail_line_me);
        }
        return TextUtils.isEmpty(commentFeedTitle) ? commentFeedId : commentFeedTitle;
    }
}
