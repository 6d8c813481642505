/*
 * Decides the edges of the wrapped RecyclerView from whether it can scroll any further, which the
 * base class asks before treating a drag as a pull.
 */
package com.syvero.toon.common.ui.view.pulltorefresh.pullloadingrefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * PullToRefreshBase around a RecyclerView.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        RecyclerView list = getRefreshableView();
        // canScrollVertically(-1) being false means no upward scrolling is left, so the list is at
        // its top; a missing or empty adapter counts as both edges.
        return list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || !list.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        RecyclerView list = getRefreshableView();
        return list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || !list.canScrollVertically(1);
    }
}
