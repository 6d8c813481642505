package com.syvero.toon.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvotec.logger.log.ToonLog;
import com.syvero.relationship.config.StyleBasicConfigs;

/**
 * Applies a product's customized list colours to a feed row: the title colour
 * (StyleBasicConfigs.STYLE_C_9_0_TEXT_TITLE_COLOR, kept in the preferences file "feed_custom")
 * to every text of the row. Nothing changes when it is not set.
 */
public class FeedCustomUtil {

    public static final String CONFIG_FILE = "feed_custom";

    public static void applyCustom(View row) {
        Context context = AppContextUtils.getAppContext();
        if (row == null || context == null) {
            return;
        }
        String color = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE)
                .getString(StyleBasicConfigs.STYLE_C_9_0_TEXT_TITLE_COLOR, null);
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            applyColor(row, Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            ToonLog.log_e("FeedCustomUtil", "bad colour " + color);
        }
    }

    private static void applyColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyColor(group.getChildAt(i), color);
            }
        }
    }
}
