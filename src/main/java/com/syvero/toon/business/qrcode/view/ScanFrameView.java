/*
 * Draws the overlay of a scan screen: a white outline of a frame rectangle, a fill in
 * scan_mask_color over everything outside it, and a bitmap centered on each corner. The frame's
 * position comes only from setCameraFrame, which stores the rectangle, caches its width and height
 * and requests a redraw. Until that call, onDraw draws nothing, and the getters that read
 * frameRect would throw. The corner bitmaps are loaded in init and released by onDestroy.
 */
package com.syvero.toon.business.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syvero.scan.R;
import com.syvero.toon.common.utils.BitmapUtils;
import com.syvero.toon.common.utils.ScreenUtil;

/**
 * Description :二维码扫描界面中间的扫描框绘制
 */
public class ScanFrameView extends View {
    private Paint paint;
    private int width;
    private int height;
    /**
     * Stays null until setCameraFrame is called.
     */
    private Rect frameRect;

    /**
     * Given in dp and converted to px in place by init.
     */
    private int marginTop = 100;
    /**
     * Set in init to the horizontal center of the screen; getFrameRight depends on it.
     */
    private int marginLeft;
    private int space = 4;//边线粗细
    private int centerWidth = 5;
    private Bitmap leftTopCenterBitmap, rightTopCenterBitmap, leftBottomCenterBitmap, rightBottomCenterBitmap;

    public ScanFrameView(Context context) {
        super(context);
        init();

    }

    public ScanFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips all drawing until a frame has been supplied.
        if (frameRect == null) {
            return;
        }

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The paint's stroke width is left at its default of 0, so the outline is drawn as a
        // hairline.
        canvas.drawRect(frameRect, paint);

        paint.setColor(getResources().getColor(R.color.scan_mask_color));
        paint.setStyle(Paint.Style.FILL);

        // The top and bottom masks span the full screen width. The left and right masks cover only
        // the frame's vertical band, so the four masks do not overlap. They use ScreenUtil's
        // screen size rather than the view's size.
        canvas.drawRect(new Rect(0, 0, ScreenUtil.widthPixels, frameRect.top), paint);//上面遮罩
        canvas.drawRect(new Rect(0, frameRect.bottom, ScreenUtil.widthPixels, ScreenUtil.heightPixels), paint);//下面遮罩

        canvas.drawRect(new Rect(0, frameRect.top, frameRect.left, frameRect.bottom), paint);//左侧遮罩
        canvas.drawRect(new Rect(frameRect.right, frameRect.top, ScreenUtil.widthPixels, frameRect.bottom), paint);//右侧遮罩

        //画四个角
        canvas.drawBitmap(leftTopCenterBitmap, frameRect.left - leftTopCenterBitmap.getWidth() / 2, frameRect.top - leftTopCenterBitmap.getHeight() / 2, paint);
        // Each corner bitmap is offset by half its size so that its center sits on the corner;
        // with a frame right edge of 840 and a 40 px bitmap, it is drawn at x = 820.
        canvas.drawBitmap(rightTopCenterBitmap, frameRect.right - rightTopCenterBitmap.getWidth() / 2, frameRect.top - rightTopCenterBitmap.getHeight() / 2, paint);
        canvas.drawBitmap(leftBottomCenterBitmap, frameRect.left - leftBottomCenterBitmap.getWidth() / 2, frameRect.bottom - leftBottomCenterBitmap.getHeight() / 2, paint);
        canvas.drawBitmap(rightBottomCenterBitmap, frameRect.right - rightBottomCenterBitmap.getWidth() / 2, frameRect.bottom - rightBottomCenterBitmap.getHeight() / 2, paint);
    }

    /**
     * 初始化
     */
    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The dp fields are converted in place, so init must run exactly once per instance; each
        // constructor calls it once.
        space = ScreenUtil.dp2px(space);
        marginTop = ScreenUtil.dp2px(marginTop);
        marginLeft = ScreenUtil.widthPixels / 2;

        centerWidth = ScreenUtil.dp2px(centerWidth);

        leftTopCenterBitmap = BitmapUtils.getBitmap(getContext().getResources(), R.drawable.scan_left_top_center);
        rightTopCenterBitmap = BitmapUtils.getBitmap(getContext().getResources(), R.drawable.scan_right_top_center);
        leftBottomCenterBitmap = BitmapUtils.getBitmap(getContext().getResources(), R.drawable.scan_left_bottom_center);
        rightBottomCenterBitmap = BitmapUtils.getBitmap(getContext().getResources(), R.drawable.scan_right_bottom_center);
    }

    /**
     * 获取扫描框的左边界
     *
     * @return 扫描框的左边界
     */
    public int getFrameLeft() {
        // Valid only after setCameraFrame, because frameRect is null before that.
        return frameRect.left;
    }

    /**
     * 获取扫描框的右边界
     *
     * @return 扫描框的右边界
     */
    public int getFrameRight() {
        // Derived from the screen center rather than from frameRect. With a center of 540 and a
        // width of 600, the result is 540 - 300 + 600 = 840. It equals frameRect.right only when
        // the frame is centered on the screen horizontally.
        return marginLeft - width / 2 + width;
    }

    /**
     * 获取扫描框的下边界
     *
     * @return 扫描框的下边界
     */
    public int getFrameBottom() {
        return frameRect.bottom;
    }

    /**
     * 获取扫描框的上边界
     *
     * @return 扫描框的上边界
     */
    public int getFrameTop() {
        return frameRect.top;
    }

    /**
     * 获取扫描框高度
     *
     * @return 扫描框的高度
     */
    public int getFrameHeight() {
        return height;
    }

    /**
     * 更新扫描框的位置
     *
     * @param rect 扫描框区域
     */
    public void setCameraFrame(Rect rect) {
        // The caller's Rect is stored without copying, so later changes the caller makes to it
        // affect the next draw.
        frameRect = rect;
        width = frameRect.width();
        height = frameRect.height();
        invalidate();//重新绘制界面
    }

    /**
     * 界面销毁
     */
    public void onDestroy() {
        // Each bitmap is recycled and then set to null, so a repeated onDestroy call skips it.
        if (leftTopCenterBitmap != null) {
            leftTopCenterBitmap.recycle();
            leftTopCenterBitmap = null;
        }
        if (rightTopCenterBitmap != null) {
            rightTopCenterBitmap.recycle();
            rightTopCenterBitmap = null;
        }
        if (leftBottomCenterBitmap != null) {
            leftBottomCenterBitmap.recycle();
            leftBottomCenterBitmap = null;
        }
        if (rightBottomCenterBitmap != null) {
            rightBottomCenterBitmap.recycle();
            rightBottomCenterBitmap = null;
        }
    }
}
