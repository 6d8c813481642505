/*
 * Reads the navigation bar's background and title text colours from resources through the
 * application context, so callers need no activity.
 */
package com.syvero.toongine.adapter.business;

import com.syvero.adapter.R;
import com.syvero.toon.common.utils.AppContextUtils;

/**
 * The colors of the container's navigation bar.
 */
public final class ToongineThemeUtils {

    private ToongineThemeUtils() {
    }

    public static int getBgColor() {
        return AppContextUtils.getAppContext().getResources().getColor(R.color.toongine_title_bg);
    }

    public static int getTitleColor() {
        return AppContextUtils.getAppContext().getResources().getColor(R.color.toongine_title_text);
    }
}
