package com.syvero.content.util;

import android.text.TextUtils;

/**
 * Web address helpers of the content screens.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The address with a scheme: one without "scheme://" gets "http://"; null and "" stay.
     */
    public static String getHttpUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }
}
