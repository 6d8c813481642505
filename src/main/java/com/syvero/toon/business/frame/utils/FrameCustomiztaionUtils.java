package com.syvero.toon.business.frame.utils;

import android.widget.TextView;

/**
 * Skin customisation of frame texts. No skin package carries frame texts, so the view gets the
 * app's own color (and size, if one is given).
 */
public class FrameCustomiztaionUtils {

    public static void customizationTextConfig(TextView view, String colorKey, int defaultColorRes, String sizeKey, int defaultSizeSp) {
        if (view == null) {
            return;
        }
        view.setTextColor(view.getContext().getResources().getColor(defaultColorRes));
        if (defaultSizeSp > 0) {
            view.setTextSize(defaultSizeSp);
        }
    }
}
