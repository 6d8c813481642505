package com.syvero.toon.business.frame.utils;

import android.graphics.drawable.Drawable;

import com.syvero.toon.business.frame.view.frame.CustomOperatorView;

/**
 * View helpers of the frame pages.
 */
public class ViewUtils {

    /** Puts the drawable left of the button's text (style names a skin entry; none is loaded). */
    public static void showTextViewLeftDrawable(CustomOperatorView view, int drawableRes, String style) {
        Drawable drawable = view.getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.getTextview().setCompoundDrawables(drawable, null, null, null);
    }
}
