package com.syvero.toon.common.dialog.bean;

import android.view.View;

/**
 * One row of the bottom popup menu: its text, its text color (0 for the default) and what a tap
 * does.
 */
public class BottomPopupListBean {

    private String title;
    private int textColor;
    private View.OnClickListener onClickListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
