package com.syvero.toonlib.business.homepageround.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.topline.util.ViewUtils;

/**
 * View helpers of the home page: the auth card's light bar sweep, texts with fallbacks and the
 * search bar's fade from white to dark.
 */
public class ViewUtil {

    /** The light bar sweeps from left to right across the screen width, over and over. */
    public static TranslateAnimation getAuthTransAnimLeft(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        TranslateAnimation animation = new TranslateAnimation(0, width, 0, 0);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /** The text, or "0" when it is empty. */
    public static void setTexts(TextView view, String text) {
        view.setText(TextUtils.isEmpty(text) ? "0" : text);
    }

    /** The number in groups of four digits ("1234 5678 90"), or empty. */
    public static void setFormatTexts(TextView view, String number) {
        if (TextUtils.isEmpty(number)) {
            view.setText("");
            return;
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(number.charAt(i));
        }
        view.setText(formatted.toString());
    }

    public static void turnWhiteToBlaceColor(TextView city, View line, TextView search, ImageView icon, float progress) {
        int color = ViewUtils.blend(progress);
        city.setTextColor(color);
        line.setBackgroundColor(color);
        search.setTextColor(color);
        icon.setColorFilter(color);
    }
}
