/*
 * Draws a round progress indicator: an outlined circle with a filled wedge that grows clockwise
 * from the top, replaced by a play image once finished. Progress arrives through setDegree (a 0 to
 * 1 fraction), setIntDegree (a percentage), or messages to a main-thread Handler. On that Handler,
 * a what of 100 switches to the finished image and any other value is treated as a percentage.
 * setAutoFinish feeds that Handler from a pool thread to animate a full sweep and then finish.
 */
package com.syvero.toon.message.chat.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.ThreadPool;
import com.solvotec.im.R;

public class CircleProgressView extends View {

    private Paint mOutPaint;
    private Paint mInPaint;
    private RectF mRectF;
    private Bitmap mBitmap;
    private double mDegree = 0;
    /**
     * Set only by the Handler on message 100; once true, onDraw draws only the bitmap.
     */
    private boolean isFinish;
    /**
     * Bound to the main looper, so values sent from setAutoFinish's pool thread update mDegree and
     * call invalidate on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                isFinish = true;
                invalidate();

            } else {
                setIntDegree(msg.what);
            }
        }
    };

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        mOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutPaint.setColor(getResources().getColor(R.color.c20));
        mOutPaint.setStyle(Paint.Style.STROKE);
        mInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInPaint.setColor(getResources().getColor(R.color.c20));
        mInPaint.setAntiAlias(true);
        mInPaint.setStyle(Paint.Style.FILL);

        mRectF = new RectF();

        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chat_video_play);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The wedge radius is half the width minus 3dp, leaving a gap inside the outer circle. The
        // origin moves to (width/2, width/2), so width alone sets the center on both axes.
        float drawValume = getWidth() / 2 - ScreenUtil.dp2px(3.0F);
        float a, b;
        a = drawValume;
        b = drawValume;
        canvas.translate(getWidth() / 2, getWidth() / 2);

        final float tempX = getWidth() / 2;
        mRectF.set(-a, -b, a, b);

        if (!isFinish) {
            canvas.drawCircle(0, 0, getWidth() / 2, mOutPaint);
            // The sweep starts at -90 degrees (12 o'clock), and mDegree is truncated to an int
            // here.
            canvas.drawArc(mRectF, -90, (int) mDegree, true, mInPaint);
        } else {
            mRectF.set(-tempX, -tempX, tempX, tempX);
            canvas.drawBitmap(mBitmap, null, mRectF, mInPaint);
        }

    }

    public void setDegree(double progress) {
        // A fraction maps to degrees, e.g. 0.25 gives 90.
        mDegree = (360 * progress);
        invalidate();
    }

    public void setIntDegree(int progress) {
        // Integer arithmetic truncates before storing, e.g. 33 gives 33*360/100 = 118.
        mDegree = progress * 360 / 100;
        invalidate();
    }

    public void setAutoFinish(boolean autoFinish) {
        if (autoFinish) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    // Sends 0, 5, … 95 (20 steps, about 10 ms apart) and then 100 to finish.
                    // Passing false does nothing.
                    for (int i = 0; i < 100; i += 5) {
                        try {
                            mHandler.sendEmptyMessage(i);
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    mHandler.sendEmptyMessage(100);
                }
            });
        }
    }
}
