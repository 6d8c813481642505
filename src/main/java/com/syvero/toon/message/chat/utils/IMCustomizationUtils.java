package com.syvero.toon.message.chat.utils;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.customization.ToonConfigs;
import com.syvero.toon.common.utils.ScreenUtil;

/**
 * Applies the customizable styles of the chat screens (ToonConfigs keys, with defaults).
 */
public final class IMCustomizationUtils {

    private IMCustomizationUtils() {
    }

    /** Text color and size (sp) of the view. */
    public static void customizationTextConfig(TextView view, String colorKey, int defColorRes, String fontKey, float defFont) {
        if (view == null) {
            return;
        }
        view.setTextColor(ToonConfigs.getInstance().getColor(colorKey, defColorRes));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToonConfigs.getInstance().getFloat(fontKey, defFont));
    }

    /**
     * A rounded background (corner in dp, fill color) with an optional border (width in dp and
     * color; width 0 for none).
     */
    public static void customizationViewStyle(View view, String cornerKey, float defCorner, String colorKey, int defColorRes,
                                              String borderWidthKey, float defBorderWidth, String borderColorKey, int defBorderColorRes) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtil.dp2px(ToonConfigs.getInstance().getFloat(cornerKey, defCorner)));
        drawable.setColor(ToonConfigs.getInstance().getColor(colorKey, defColorRes));
        float border = ToonConfigs.getInstance().getFloat(borderWidthKey, defBorderWidth);
        if (border > 0 && defBorderColorRes != 0) {
            drawable.setStroke(ScreenUtil.dp2px(border), ToonConfigs.getInstance().getColor(borderColorKey, defBorderColorRes));
        }
        view.setBackground(drawable);
    }

    /** The picture of the image view. */
    public static void customizationViewRes(ImageView view, String key, int defDrawableRes) {
        if (view != null) {
            view.setImageDrawable(ToonConfigs.getInstance().getDrawable(key, defDrawableRes));
        }
    }

    /** The background of the view. */
    public static void customizationViewBG(View view, String key, int defDrawableRes) {
        if (view != null) {
            view.setBackground(ToonConfigs.getInstance().getDrawable(key, defDrawableRes));
        }
    }
}
