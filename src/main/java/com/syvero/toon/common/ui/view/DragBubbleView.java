/*
 * Shows a pill-shaped red badge with white text that stays hidden until setNum gets a positive
 * count. Touch handling measures the straight-line distance between finger-down and finger-up in
 * screen coordinates; past the threshold the badge hides itself through setNum(0) before calling
 * the listener, so the listener sees it already cleared.
 */
package com.syvero.toon.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.syvero.toon.common.utils.ScreenUtil;

/**
 * The red unread bubble of a tab: shows a count ("99+" above 99); dragging it away clears it and
 * tells the listener.
 */
public class DragBubbleView extends TextView {

    public interface DragBubbleViewListener {
        void dragBubble();
    }

    private DragBubbleViewListener mListener;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared against on ACTION_UP.
     */
    private float mDownX, mDownY;

    public DragBubbleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
        int pad = ScreenUtil.dp2px(4);
        setPadding(pad, 0, pad, 0);
        setMinWidth(ScreenUtil.dp2px(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(ScreenUtil.dp2px(8));
        setBackground(bg);
        setVisibility(GONE);
    }

    public void setDragBubbleViewListener(DragBubbleViewListener listener) {
        mListener = listener;
    }

    /**
     * Zero and negative counts hide the badge without changing its text; for example 5 shows "5"
     * and 100 shows "99+".
     */
    public void setNum(long num) {
        if (num <= 0) {
            setVisibility(GONE);
        } else {
            setText(num > 99 ? "99+" : String.valueOf(num));
            setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                // Returning true on down is what makes the view receive the later up event.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getRawX() - mDownX, dy = event.getRawY() - mDownY;
                if (Math.hypot(dx, dy) > ScreenUtil.dp2px(40)) {
                    setNum(0);
                    if (mListener != null) {
                        mListener.dragBubble();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
