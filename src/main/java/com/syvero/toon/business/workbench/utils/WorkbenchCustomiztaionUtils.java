package com.syvero.toon.business.workbench.utils;

import android.widget.ImageView;

/**
 * Skin customisation of workbench views. No skin package carries workbench images, so the view
 * gets the app's own resource.
 */
public class WorkbenchCustomiztaionUtils {

    public static void customizationViewRes(ImageView view, String key, int defaultRes) {
        if (view != null) {
            view.setImageResource(defaultRes);
        }
    }
}
