package com.syvero.toon.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen size and dp conversion, set at application start.
 */
public final class ScreenUtil {

    public static int widthPixels;
    public static int heightPixels;
    public static float density = 1f;
    private static int sStatusBarHeight;

    private ScreenUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        density = metrics.density;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        sStatusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : dp2px(24);
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int getStatusBarHeight() {
        return sStatusBarHeight;
    }

    /**
     * A height given in the 750-px-wide design, in this screen's pixels.
     */
    public static int getViewHeight(int designHeight) {
        return Math.round(designHeight * widthPixels / 750f);
    }

    /**
     * The view's height; measured first if it has not been laid out yet.
     */
    public static int getViewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(widthPixels, View.MeasureSpec.AT_MOST), spec);
        return view.getMeasuredHeight();
    }
}
