package com.syvero.toon.common.ui.view.pulltorefresh.pullloadingrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A view that wraps a scrolling view and reports pulls: dragging down at its top asks for a
 * refresh, dragging up at its bottom asks for the next page. A footer spinner shows while a
 * pull-up load runs, until onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final ProgressBar mFooter;
    private final int mTouchSlop;
    private OnRefreshListener<T> mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mPullingDown;
    private boolean mPullingUp;
    private boolean mPullUpLoading;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooter = new ProgressBar(context);
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first row at the top. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the wrapped view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    /** Ends a pull-up load: hides the footer so the next pull can start one. */
    public void onPullUpRefreshComplete() {
        mPullUpLoading = false;
        mFooter.setVisibility(GONE);
    }

    /** Ends a pull-down refresh; the pull-down shows no header, so nothing stays on screen. */
    public void onPullDownRefreshComplete() {
        mPullingDown = false;
    }

    /** The footer that shows while a pull-up load runs. */
    public View getFooterLoadingLayout() {
        return mFooter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPullingDown = false;
                mPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
                    mPullingDown = true;
                } else if (-dy > mTouchSlop && mPullLoadEnabled && !mPullUpLoading && isReadyForPullUp()) {
                    mPullingUp = true;
                }
                return mPullingDown || mPullingUp;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP && (mPullingDown || mPullingUp)) {
            float dy = event.getY() - mDownY;
            if (mPullingUp && -dy > mTouchSlop) {
                startPullUpLoad();
            } else if (mPullingDown && dy > mTouchSlop && mListener != null) {
                mListener.onPullDownToRefresh(this);
            }
            mPullingDown = false;
            mPullingUp = false;
            return true;
        }
        return mPullingDown || mPullingUp || super.onTouchEvent(event);
    }

    private void startPullUpLoad() {
        mPullUpLoading = true;
        mFooter.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onPullUpToRefresh(this);
        }
    }
}
