package com.syvero.topline.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.youth.banner.Banner;

/**
 * The banner inside a pull-to-refresh layout: while a finger is on the banner the parent layout
 * must not take the gesture, so horizontal swipes stay with the banner.
 */
public class ToplineBanner extends Banner {
    private View parentView;

    public ToplineBanner(Context context) {
        super(context);
    }

    public ToplineBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentView != null) {
            int action = ev.getActionMasked();
            parentView.setEnabled(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
