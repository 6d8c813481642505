package com.syvero.content.util;

import android.text.TextUtils;

import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.router.provider.contact.ContactFeed;

/**
 * The name a viewer gave to another feed (remark name), else the feed's own title.
 */
public class GetRemarkNameUtil {

    /**
     * @param title      the feed's own title
     * @param feedId     the viewer's feedId
     * @param titleFeedId the feed the title belongs to
     */
    public static String getName(String title, String feedId, String titleFeedId) {
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(titleFeedId)) {
            return title;
        }
        ContactFeed contact = MessageModel.getInstance().getContactFeed(feedId, titleFeedId);
        if (contact != null && !TextUtils.isEmpty(contact.getRemarkName())) {
            return contact.getRemarkName();
        }
        return title;
    }
}
