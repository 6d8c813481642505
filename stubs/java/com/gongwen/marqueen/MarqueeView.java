/*
 * Stands in for com.gongwen.marqueen.MarqueeView (the "MarqueeView" library, 1.1.x, not served
 * on Maven Central): a ViewFlipper over the factory's views, flipping while it has more than one.
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setMarqueeFactory(MarqueeFactory factory) {
        stopFlipping();
        removeAllViews();
        for (Object view : factory.getMarqueeViews()) {
            addView((View) view);
        }
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
