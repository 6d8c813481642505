package com.syvero.toon.common.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The level badge of a card or forum: "Lv" and the level; empty for no level.
 */
public class CardLevelView extends TextView {

    public CardLevelView(Context context) {
        this(context, null);
    }

    public CardLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevelText(String level) {
        setText(TextUtils.isEmpty(level) ? "" : "Lv" + level);
    }
}
