/*
 * Zooms an image with a pinch and pans it with a one-finger drag while it is zoomed in. The scale
 * listener multiplies the running scale, clamps it between 1 and 4, and records only that step in
 * the zoom matrix. applyZoom folds the step into the current image matrix and then clears zoom, so
 * zoom only ever holds a step that has not yet been applied. Falling back to 1x drops the matrix
 * and returns to FIT_CENTER.
 */
package com.syvero.toongine.nativeapi.common.previewImage;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view the user zooms with two fingers (1x to 4x) and moves with one; reset() goes back
 * to the whole image.
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector moveDetector;

    public PinchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 3, a factor of 1.5 gives 4.5, which is clamped to 4, so the
                // matrix grows by 4/3 around the fingers' focus. A factor that would go below 1
                // stops at 1, which resets the view.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoom.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                scale = next;
                applyZoom();
                return true;
            }
        });
        moveDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // onScroll distances are the old position minus the new one, so they are
                    // negated to move the image with the finger.
                    zoom.postTranslate(-dx, -dy);
                    applyZoom();
                    return true;
                }
                return false;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    public void reset() {
        zoom.reset();
        scale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    private void applyZoom() {
        if (scale <= 1f) {
            reset();
            return;
        }
        // Copies the matrix FIT_CENTER computed before switching to MATRIX, so the first zoom step
        // starts from the fitted image and not from the identity.
        Matrix fit = new Matrix(getImageMatrix());
        if (getScaleType() != ScaleType.MATRIX) {
            setScaleType(ScaleType.MATRIX);
        }
        fit.postConcat(zoom);
        setImageMatrix(fit);
        // Cleared because this step is now part of the image matrix; keeping it would apply the
        // same step again on the next gesture.
        zoom.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        // While zoomed, keep the touch from the pager so that the image moves instead of paging.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes the event, so both detectors keep getting the rest of the gesture.
        return true;
    }
}
