/*
 * Adds a centered text header to the pull layout and keeps it in step with the pull. The header is
 * 60dp tall, pinned to the top and added as the first child, so the base layout still drags its
 * last child. Each UI hook of the base layout first sets the header text for its stage and then
 * passes the same stage on to the RefreshState listener, if one is set.
 */
package com.syvero.topline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvero.topline.R;
import com.syvero.topline.widget.ptr.PtrFrameLayout;

/**
 * The pull-to-refresh layout with the topline header: the header text follows the pull, and the
 * page's RefreshState hears each stage.
 */
public class CusPtrClassicFrameLayout extends PtrFrameLayout {
    private ToplinePtrClassicHeader header;
    private ToplinePtrClassicHeader.RefreshState refreshState;

    public CusPtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ToplinePtrClassicHeader(context);
        // 60 is in dp and is scaled by the screen density. For example, density 3 gives a
        // 180-pixel header, the same size as the base layout's refresh threshold.
        addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (60 * context.getResources().getDisplayMetrics().density), Gravity.TOP));
    }

    /**
     * Null is allowed. Every hook checks for it and then only updates the header text.
     */
    public void setRefreshState(ToplinePtrClassicHeader.RefreshState refreshState) {
        this.refreshState = refreshState;
    }

    @Override
    protected void onUIRefreshPrepare() {
        // The base layout sets the indicator's direction just before this hook. So a pull up shows
        // the pull-up text, even though this header view stays at the top.
        header.setText(getPtrIndicator().isHeader() ? R.string.topline_ptr_pull_down : R.string.topline_ptr_pull_up);
        if (refreshState != null) {
            refreshState.onUIRefreshPrepare();
        }
    }

    @Override
    protected void onUIRefreshBegin() {
        header.setText(R.string.topline_ptr_refreshing);
        if (refreshState != null) {
            refreshState.onUIRefreshBegin();
        }
    }

    @Override
    protected void onUIRefreshComplete() {
        header.setText(R.string.topline_ptr_complete);
        if (refreshState != null) {
            refreshState.onUIRefreshComplete();
        }
    }

    @Override
    protected void onUIReset() {
        // An empty text clears the words once the content is back at offset zero.
        header.setText("");
        if (refreshState != null) {
            refreshState.onUIReset();
        }
    }
}
