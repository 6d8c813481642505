/*
 * Each setter reads its value from ToonConfigs at once, so later customization changes do not
 * reach an existing shape. createDrawable turns dp into pixels by screen density. Fields never set
 * stay 0: square corners, colour 0 fill and no stroke.
 */
package com.syvero.customization.bean;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.syvero.customization.ToonConfigs;
import com.syvero.toon.common.utils.AppContextUtils;

/**
 * A rectangle shape whose corner radius, fill and stroke come from the customization keys
 * (sizes in dp, colours as ToonConfigs gives them).
 */
public class TCShape {

    private float cornersRadius;
    private int solidColor;
    private float strokeWidth;
    private int strokeColor;

    public void setCornersRadius(String key, float defValue) {
        cornersRadius = ToonConfigs.getInstance().getFloat(key, defValue);
    }

    public void setSolid(String key, int defValue) {
        solidColor = ToonConfigs.getInstance().getColor(key, defValue);
    }

    public void setStrokeWidth(String key, float defValue) {
        strokeWidth = ToonConfigs.getInstance().getFloat(key, defValue);
    }

    public void setStrokeColor(String key, int defValue) {
        strokeColor = ToonConfigs.getInstance().getColor(key, defValue);
    }

    public Drawable createDrawable() {
        float density = AppContextUtils.getAppContext().getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Example: 4 dp on density 2 gives an 8-pixel radius.
        drawable.setCornerRadius(cornersRadius * density);
        drawable.setColor(solidColor);
        // A stroke is drawn only for a positive width, rounded to whole pixels: 0.75 dp on density
        // 2 gives 1.5, so 2.
        if (strokeWidth > 0) {
            drawable.setStroke(Math.round(strokeWidth * density), strokeColor);
        }
        return drawable;
    }
}
