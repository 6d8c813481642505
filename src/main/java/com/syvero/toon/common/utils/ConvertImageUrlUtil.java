package com.syvero.toon.common.utils;

import android.text.TextUtils;

/**
 * Image URLs with a size/quality express ("_700_700_90_0"): the image server serves the scaled
 * copy when the express sits before the file extension.
 */
public class ConvertImageUrlUtil {

    public static String convertUrlByExpress(String url, String express) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(express) || url.contains(express)) {
            return url;
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        String rest = query < 0 ? "" : url.substring(query);
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot > slash) {
            return path.substring(0, dot) + express + path.substring(dot) + rest;
        }
        return path + express + rest;
    }
}
