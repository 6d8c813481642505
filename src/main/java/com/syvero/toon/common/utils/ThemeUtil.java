package com.syvero.toon.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * The theme's title-bar icons, and drawables tinted with a theme color, both looked up by
 * resource name.
 */
public final class ThemeUtil {

    private static final String TITLE_BAR_ICON_COLOR = "title_bar_left_icon_color";
    private static final String TITLE_BAR_RIGHT_ICON_COLOR = "title_bar_right_icon_color";

    private ThemeUtil() {
    }

    public static Drawable getTitleBarBackIcon() {
        return getDrawableWithColor("common_title_bar_back", TITLE_BAR_ICON_COLOR);
    }

    public static Drawable getTitleBarCloseIcon() {
        return getDrawableWithColor("common_title_bar_close", TITLE_BAR_ICON_COLOR);
    }

    /**
     * The drawable of that name tinted with the color of that name; untinted if the color is not
     * defined, null if the drawable is not.
     */
    public static Drawable getDrawableWithColor(String drawableName, String colorName) {
        Context context = AppContextUtils.getAppContext();
        int drawableId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if (drawableId == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(drawableId).mutate();
        int colorId = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        if (colorId != 0) {
            drawable.setColorFilter(context.getResources().getColor(colorId), PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /** The theme's color for the title bar's right icons (black if the theme defines none). */
    public static int getTitleBarRightIconColor() {
        Context context = AppContextUtils.getAppContext();
        int colorId = context.getResources().getIdentifier(TITLE_BAR_RIGHT_ICON_COLOR, "color", context.getPackageName());
        return colorId == 0 ? Color.BLACK : context.getResources().getColor(colorId);
    }

    /** A copy of the drawable tinted with the color. */
    public static Drawable getDrawableWithColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tinted;
    }

    /** Tab label colours: the theme's blue when selected, grey otherwise. */
    public static android.content.res.ColorStateList getTabTextSelector() {
        return new android.content.res.ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF2A7CE8, 0xFF9B9B9B});
    }
}
