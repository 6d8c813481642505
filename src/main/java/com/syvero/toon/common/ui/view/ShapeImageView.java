/*
 * Clips the image through the view outline: the provider builds an oval or a rounded rectangle
 * from the view's size, and setClipToOutline makes drawing follow it. shapeType is read by both
 * the outline and the border drawing, so changeShapeType re-queries the outline. A border is drawn
 * only once setBorderColor has created its paint.
 */
package com.syvero.toon.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An avatar image clipped to a circle (or, as shape type 2, to a rounded square), with an optional
 * border.
 */
public class ShapeImageView extends ImageView {

    /**
     * Any value other than 2 gives the circle.
     */
    private int shapeType = 1;
    private Paint borderPaint;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (shapeType == 2) {
                    // The corner radius is a fifth of the width, for example 20 px on a 100 px
                    // view; onDraw uses the same radius for the border.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 5f);
                } else {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            }
        });
        setClipToOutline(true);
    }

    /** 1 clips to a circle, 2 to a rounded square (app icons). */
    public void changeShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidateOutline();
    }

    /** Draws a thin border of this color around the image. */
    public void setBorderColor(int color) {
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2);
        }
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderPaint != null) {
            if (shapeType == 2) {
                canvas.drawRoundRect(1, 1, getWidth() - 1, getHeight() - 1, getWidth() / 5f, getWidth() / 5f, borderPaint);
            } else {
                // Inset by 1 so the 2-wide stroke, which is centred on the path, stays inside the
                // clipped circle.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - 1, borderPaint);
            }
        }
    }
}
