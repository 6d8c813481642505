package com.syvero.toon.message.utils;

import android.text.TextUtils;

/**
 * Thumbnail urls of the tooncloud's pictures and videos.
 */
public final class MessageThumbUtils {

    private MessageThumbUtils() {
    }

    /**
     * The url of the video's frame at the second, as a picture of the format scaled to w x h;
     * extra (may be null) is appended as further query text. Null for no video url.
     */
    public static String buildVideoThumbUrl(String videoUrl, String format, long second, int w, int h, String extra) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        StringBuilder url = new StringBuilder(videoUrl);
        url.append(videoUrl.contains("?") ? '&' : '?');
        url.append("vframe=").append(format).append("&offset=").append(second)
                .append("&w=").append(w).append("&h=").append(h);
        if (!TextUtils.isEmpty(extra)) {
            url.append('&').append(extra);
        }
        return url.toString();
    }
}
