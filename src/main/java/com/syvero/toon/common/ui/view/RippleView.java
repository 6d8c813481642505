/*
 * Makes a RelativeLayout draw a translucent circle over its children after a tap. onTouchEvent
 * records the lift point and starts the timer, draw() grows the radius with the elapsed share of
 * the duration and keeps requesting frames, and a delayed runnable clears the start time and
 * notifies the listener. mStart is the shared state: -1 means no ripple is drawn.
 */
package com.syvero.toon.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that draws a growing circle from the touch point when tapped, and tells its listener
 * when the ripple has run its duration (at once for duration 0).
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    /**
     * Alpha 90 of 255 keeps the circle see-through; setRippleColor sets it again because setColor
     * replaces the alpha too.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRippleDuration = 400;
    private OnRippleCompleteListener mListener;
    private float mX;
    private float mY;
    private long mStart = -1;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip their own drawing by default; without this, draw() below would not run.
        setWillNotDraw(false);
        setClickable(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setAlpha(90);
    }

    /**
     * @param colorRes a color resource
     */
    public void setRippleColor(int colorRes) {
        mPaint.setColor(getResources().getColor(colorRes));
        mPaint.setAlpha(90);
    }

    public void setRippleDuration(int duration) {
        mRippleDuration = Math.max(0, duration);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the up event starts a ripple, centred where the finger lifted; the event still goes
        // on to the layout's normal click handling.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            mX = event.getX();
            mY = event.getY();
            startRipple();
        }
        return super.onTouchEvent(event);
    }

    private void startRipple() {
        if (mRippleDuration == 0) {
            complete();
            return;
        }
        mStart = SystemClock.uptimeMillis();
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mStart = -1;
                invalidate();
                complete();
            }
        }, mRippleDuration);
    }

    private void complete() {
        if (mListener != null) {
            mListener.onComplete(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mStart < 0 || mRippleDuration == 0) {
            return;
        }
        // Example: 100 ms into a 400 ms ripple on a 300×200 view gives progress 0.25 and radius
        // 75.
        float progress = Math.min(1f, (SystemClock.uptimeMillis() - mStart) / (float) mRippleDuration);
        float radius = Math.max(getWidth(), getHeight()) * progress;
        canvas.drawCircle(mX, mY, radius, mPaint);
        // Frames are requested only until full size; the last frame stays until the runnable
        // clears mStart and invalidates.
        if (progress < 1f) {
            postInvalidateOnAnimation();
        }
    }
}
