/*
 * Applies theme values from ToonConfigs to views. Each method looks up a key with a default and
 * touches the view only when the result is usable: a non-zero color, a positive size or a non-null
 * drawable. The cursor-color method reaches into private TextView and Editor fields by reflection
 * and replaces the editor's cursor drawables with tinted copies. customizationViewStyle builds a
 * TCShape from whichever corner, fill and stroke keys are non-empty and sets it as the background,
 * even when none was set.
 */
package com.syvero.content.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvero.customization.ToonConfigs;
import com.syvero.customization.bean.TCShape;

import java.lang.reflect.Field;

public class CustomizationUtils {

    public static void setCursorDrawableColor(EditText editText, String defKey) {
        if (editText != null) {
            // The default is 0, so an unset key leaves the cursor alone; a configured color of 0
            // is skipped the same way.
            int color = ToonConfigs.getInstance().getColor(defKey, 0);
            if (0 != color)
                setCursorDrawableColor(editText, color);
        }
    }

    /**
     * Reads the cursor resource id from TextView's private mCursorDrawableRes, makes two drawables
     * from it, and stores them in the Editor's private mCursorDrawable field.
     */
    public static void setCursorDrawableColor(EditText editText, int color) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int mCursorDrawableRes = f.getInt(editText);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            f = editor.getClass().getDeclaredField("mCursorDrawable");
            f.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            // If mCursorDrawableRes is 0, getDrawable finds no resource and throws, which the
            // catch below absorbs.
            drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            // SRC_IN keeps the drawable's shape and alpha but fills it with the given color.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            f.set(editor, drawables);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public static void customizationFontSizeAndColor(TextView textView, String defSizeKey, float defSizeVal
            , String defColorKey, int defColorVal) {
        if (textView != null) {
            if (!TextUtils.isEmpty(defSizeKey)) {
                // The size is applied in dp (COMPLEX_UNIT_DIP), so 16 means 16dp; a value of 0 or
                // less leaves the current size.
                float customizationSize = ToonConfigs.getInstance().getFloat(defSizeKey, defSizeVal);
                if (customizationSize > 0)
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, customizationSize);
            }
            if (!TextUtils.isEmpty(defColorKey)) {
                // The result is an ARGB color value, not a resource id, and 0 means leave the
                // color as is.
                int colorId = ToonConfigs.getInstance().getColor(defColorKey, defColorVal);
                if (0 != colorId)
                    textView.setTextColor(colorId);
            }
        }
    }

    public static void customizationBackgroundColor(View view, String defKey, int defColor) {
        if (view != null) {
            int customizationBackgroundColor = ToonConfigs.getInstance().getColor(defKey, defColor);
            // Skips the view when both the key and the default yield 0.
            if (0 != customizationBackgroundColor)
                view.setBackgroundColor(customizationBackgroundColor);
        }
    }

    public static void customizationBackground(View view, String defKey, int defBackground) {
        if (view != null) {
            // defBackground is a fallback drawable resource id, and a null result leaves the
            // current background.
            Drawable customizationBackground = ToonConfigs.getInstance().getDrawable(defKey, defBackground);
            if (customizationBackground != null)
                view.setBackground(customizationBackground);
        }
    }

    public static void customizationViewStyle(View view, String defCornerRadiiKey, final float defCornerRadiiValue
            , String defSolidKey, final int defSolidValue, String defStrokeWidthKey, final float defStrokeWidthValue
            , String defStrokeColorKey, final int defStrokeColorValue) {
        if (view != null) {
            // A fresh shape is made per call, and a property whose key is empty is not set on it.
            TCShape shape = new TCShape();
            if (!TextUtils.isEmpty(defCornerRadiiKey))
                shape.setCornersRadius(defCornerRadiiKey, defCornerRadiiValue);

            if (!TextUtils.isEmpty(defSolidKey))
                shape.setSolid(defSolidKey, defSolidValue);

            if (!TextUtils.isEmpty(defStrokeWidthKey))
                shape.setStrokeWidth(defStrokeWidthKey, defStrokeWidthValue);

            if (!TextUtils.isEmpty(defStrokeColorKey))
                shape.setStrokeColor(defStrokeColorKey, defStrokeColorValue);

            // Runs even when every key is empty, so the current background is always replaced.
            view.setBackground(shape.createDrawable());
        }
    }
}
