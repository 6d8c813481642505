/*
 * Builds a popup holding a vertical column of three buttons: the first two share the caller's
 * click listener, and the third dismisses the popup. The two action buttons get no text here, so
 * the caller labels them through the getters and tells them apart in the shared listener, for
 * example by comparing the clicked view with getButton1().
 */
package com.syvero.toon.common.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syvero.toon.R;

/**
 * A bottom sheet with two action buttons and a cancel button. The actions go to the listener
 * given; cancel closes the sheet.
 */
public class CCardPopupWindow extends PopupWindow {

    private final Button button1;
    private final Button button2;

    public CCardPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        button1 = new Button(activity);
        button2 = new Button(activity);
        Button cancel = new Button(activity);
        cancel.setText(R.string.cancel);
        button1.setOnClickListener(listener);
        button2.setOnClickListener(listener);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(button1);
        content.addView(button2);
        content.addView(cancel);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, so the back key can close it; the fully transparent
        // ColorDrawable(0) gives it a background without showing any colour.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public Button getButton1() {
        return button1;
    }

    public Button getButton2() {
        return button2;
    }
}
