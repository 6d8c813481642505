/*
 * A centred horizontal row that holds one TextView, which callers style through getTextview and
 * setTextColors.
 */
package com.syvero.toon.business.frame.view.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A call / email button of a card's frame header: a text with a left icon.
 */
public class CustomOperatorView extends LinearLayout {

    private final TextView textView;

    public CustomOperatorView(Context context) {
        this(context, null);
    }

    public CustomOperatorView(Context context, AttributeSet attrs) {
        // Both constructors end here, so the text view exists whichever one a layout or code uses.
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        addView(textView);
    }

    public TextView getTextview() {
        return textView;
    }

    public void setTextColors(int color) {
        textView.setTextColor(color);
    }
}
