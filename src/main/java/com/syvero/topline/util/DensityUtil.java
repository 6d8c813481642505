package com.syvero.topline.util;

import android.content.Context;

/**
 * The status bar height for the topline page's search bar.
 */
public class DensityUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
