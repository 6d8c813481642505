package com.syvero.toon.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A two-state image (e.g. a check mark): the first state is shown as selected, the drawable's
 * state list picks the image.
 */
public class StateImageView extends ImageView {

    public StateImageView(Context context) {
        this(context, null);
    }

    public StateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateFirst(boolean first) {
        setSelected(first);
    }

    public boolean isStateFirst() {
        return isSelected();
    }
}
