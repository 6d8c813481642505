package com.syvero.toonlib.business.homepageround.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;

/**
 * The home page data of the last online load, kept for the next start.
 */
public class HomeDataUtil {

    /** The cached home page data, or null when nothing (readable) is cached. */
    public static HomePageResponse updateHomepageAppsData() {
        String json = HomePreferencesUtil.getInstance().getHomePageData();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, HomePageResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static void saveHomepageAppsData(String json) {
        HomePreferencesUtil.getInstance().putHomePageData(json);
    }
}
