/*
 * Builds a bottom pop-up entirely in code. It is a white vertical column with the confirm button
 * above the caller's picker view. The constructor already shows it, so callers attach the click
 * handler afterwards.
 */
package com.syvero.user.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import syvero.com.user.R;

/**
 * A pop-up at the bottom of the screen holding a picker view and its confirm button; it shows
 * as soon as it is made.
 */
public class SelectPopWindow extends PopupWindow {

    private final Button mConfirm;

    public SelectPopWindow(Activity activity, View parent, View contentView) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        mConfirm = new Button(activity);
        mConfirm.setId(R.id.select_pop_confirm);
        mConfirm.setText(R.string.setting_confirm);
        layout.addView(mConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content view is added after the button, so it sits below it. It must not already
        // have a parent, or addView throws.
        layout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, together with the non-null background set below,
        // lets a tap outside or the back key dismiss the pop-up.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The parent only supplies the window token, so it must already be attached. Bottom
        // gravity with zero offsets pins the pop-up to the screen's bottom edge.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mConfirm.setOnClickListener(listener);
    }
}
