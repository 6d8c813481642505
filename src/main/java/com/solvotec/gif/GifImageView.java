/*
 * Plays a GIF by decoding it into an android.graphics.Movie and redrawing continuously.
 * setGifFromPath loads the movie and clears the start time. Each onDraw then picks the frame for
 * the time elapsed since the first draw, scales it to the view and invalidates again. Without a
 * movie the view draws like a plain ImageView.
 */
package com.solvotec.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that plays a GIF file, frame by frame, through android.graphics.Movie.
 */
public class GifImageView extends ImageView {

    private Movie mMovie;
    private long mStart;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the GIF at the path; false when the file is missing or is not a GIF that can be decoded.
     */
    public boolean setGifFromPath(String path) {
        if (path == null) {
            return false;
        }
        Movie movie = Movie.decodeFile(path);
        // && binds before ||, so a movie is rejected only when it is null or when both duration
        // and width are non-positive. A zero-duration GIF with a width still loads as a still
        // frame.
        if (movie == null || movie.duration() <= 0 && movie.width() <= 0) {
            return false;
        }
        mMovie = movie;
        // Zero marks an unstarted animation, so the next onDraw restarts from the first frame.
        mStart = 0;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        // Example: with duration 800 ms and 1900 ms since the first draw, setTime gets 300. The
        // remainder is below an int duration, so the cast cannot overflow. A zero duration falls
        // back to 1000, since % 0 would throw ArithmeticException.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mStart) % duration));
        // The axes scale independently, stretching the GIF over the view's full size without
        // keeping its aspect ratio or padding. A 100-pixel-wide GIF in a 300-pixel-wide view gets
        // scaleX 3.
        float scaleX = mMovie.width() > 0 ? (float) getWidth() / mMovie.width() : 1f;
        float scaleY = mMovie.height() > 0 ? (float) getHeight() / mMovie.height() : 1f;
        // save and restore confine the scale to this drawing.
        canvas.save();
        canvas.scale(scaleX, scaleY);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Requests the next frame at once, so the view keeps redrawing for as long as a movie is
        // set.
        invalidate();
    }
}
