package com.syvero.topline.widget.ptr;

import android.view.View;

/**
 * Adds the pull up (load more) to PtrHandler.
 */
public interface PtrHandler2 extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
