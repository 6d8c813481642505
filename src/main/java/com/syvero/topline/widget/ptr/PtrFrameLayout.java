/*
 * Moves the last child vertically with a finger drag and turns a long enough pull into a refresh
 * (down) or a load more (up). A move past the touch slop is intercepted only if the handler agrees
 * for that direction. After that, onTouchEvent moves the content by half the finger's distance. On
 * release, a pull of at least half the threshold snaps the content to the full threshold and calls
 * the handler. The refreshing flag then blocks all touch handling until refreshComplete brings the
 * offset back to 0. Subclasses follow each stage through the four empty onUI hooks.
 */
package com.syvero.topline.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh with load more: the layout's content (its last child) follows a vertical drag;
 * a pull down past the threshold starts onRefreshBegin, a pull up (mode LOAD_MORE or BOTH) starts
 * onLoadMoreBegin, and the content stays offset until refreshComplete.
 */
public class PtrFrameLayout extends FrameLayout {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    /**
     * Load more stays off until setMode picks LOAD_MORE or BOTH and the handler is also a
     * PtrHandler2.
     */
    private Mode mode = Mode.REFRESH;
    private PtrHandler ptrHandler;
    private final PtrIndicator indicator = new PtrIndicator();
    private final int touchSlop;
    /**
     * 60dp in pixels. The content is held at this offset while refreshing, and a release needs at
     * least half of it.
     */
    private final int threshold;
    private float downY;
    private boolean dragging;
    private boolean refreshing;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public PtrIndicator getPtrIndicator() {
        return indicator;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The last child is the content. Any child added before it, such as a header, is never moved.
     */
    protected View getContentView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private boolean canRefresh() {
        return (mode == Mode.REFRESH || mode == Mode.BOTH) && ptrHandler != null
                && ptrHandler.checkCanDoRefresh(this, getContentView(), null);
    }

    private boolean canLoadMore() {
        return (mode == Mode.LOAD_MORE || mode == Mode.BOTH) && ptrHandler instanceof PtrHandler2
                && ((PtrHandler2) ptrHandler).checkCanDoLoadMore(this, getContentView(), null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled, nothing is intercepted, so the children keep every event.
        if (refreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Example with a slop of 24 pixels: a move 30 down is intercepted only if
                // canRefresh, and a move 30 up only if canLoadMore. A 20-pixel move stays with the
                // children.
                if (Math.abs(dy) > touchSlop && (dy > 0 ? canRefresh() : canLoadMore())) {
                    startDrag(dy > 0);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A drag can also start here, for gestures whose events reach this layout's own
                // onTouchEvent without going through the intercept path above.
                if (!dragging && Math.abs(dy) > touchSlop && (dy > 0 ? canRefresh() : canLoadMore())) {
                    startDrag(dy > 0);
                }
                if (dragging) {
                    // The offset is half the finger's distance, clamped to the drag's direction.
                    // For example, dy 300 gives 150. Reversing past the start pins a header drag
                    // at 0 rather than letting it go negative.
                    moveTo(indicator.isHeader() ? Math.max(0, (int) dy / 2) : Math.min(0, (int) dy / 2));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // With threshold 180 (density 3), a release at 90 or more begins the refresh
                    // and anything less springs back. A footer offset is negative, so its absolute
                    // value is compared.
                    if (Math.abs(indicator.getOffsetY()) >= threshold / 2) {
                        beginRefresh();
                    } else {
                        reset();
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void startDrag(boolean header) {
        dragging = true;
        indicator.setHeader(header);
        onUIRefreshPrepare();
    }

    private void moveTo(int offset) {
        indicator.setOffsetY(offset);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    /** Starts a pull-down refresh as if the user had pulled. */
    public void autoRefresh() {
        // Without a handler this returns, because beginRefresh calls the handler directly.
        if (refreshing || ptrHandler == null) {
            return;
        }
        indicator.setHeader(true);
        onUIRefreshPrepare();
        moveTo(threshold);
        beginRefresh();
    }

    private void beginRefresh() {
        refreshing = true;
        // Snaps to the full threshold whatever the release offset was, and upward for a load more.
        moveTo(indicator.isHeader() ? threshold : -threshold);
        onUIRefreshBegin();
        // A footer drag starts only after canLoadMore has checked that the handler is a
        // PtrHandler2, which is what makes the cast below hold.
        if (indicator.isHeader()) {
            ptrHandler.onRefreshBegin(this);
        } else {
            ((PtrHandler2) ptrHandler).onLoadMoreBegin(this);
        }
    }

    /** Ends the refresh or load more: the content goes back in place. */
    public void refreshComplete() {
        // Calls made while no refresh is running are ignored, so a repeated or late completion
        // does nothing.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        onUIRefreshComplete();
        reset();
    }

    /**
     * Shared by a short release and by completion. It returns the content to 0 and then fires
     * onUIReset.
     */
    private void reset() {
        moveTo(0);
        onUIReset();
    }

    protected void onUIRefreshPrepare() {
    }

    protected void onUIRefreshBegin() {
    }

    protected void onUIRefreshComplete() {
    }

    protected void onUIReset() {
    }
}
