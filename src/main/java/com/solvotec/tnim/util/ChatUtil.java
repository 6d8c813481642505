package com.solvotec.tnim.util;

import android.text.TextUtils;

/**
 * Session ids of the chat store. A group (53, its revokes 63) or app (51) chat is its talker's
 * session; a single chat (52, its revokes 62) is the pair of feeds, in sorted order so both sides
 * name it alike.
 */
public final class ChatUtil {

    private ChatUtil() {
    }

    public static String getSession(int chatType, String myFeedId, String talker) {
        if (chatType == 53 || chatType == 63 || chatType == 51 || TextUtils.isEmpty(myFeedId)) {
            return talker;
        }
        if (TextUtils.isEmpty(talker)) {
            return null;
        }
        return myFeedId.compareTo(talker) <= 0 ? myFeedId + "_" + talker : talker + "_" + myFeedId;
    }
}
