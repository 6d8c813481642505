package com.syvero.topline.util;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The search bar's colours as it fades in: white at progress 0, dark grey at progress 1.
 */
public class ViewUtils {

    /** The colour between white (0) and dark grey (1). */
    public static int blend(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        int v = (int) (0xFF + (0x33 - 0xFF) * p);
        return Color.rgb(v, v, v);
    }

    public static void turnWhiteToBlaceColor(TextView text, ImageView icon, float progress) {
        int color = blend(progress);
        text.setTextColor(color);
        icon.setColorFilter(color);
    }
}
