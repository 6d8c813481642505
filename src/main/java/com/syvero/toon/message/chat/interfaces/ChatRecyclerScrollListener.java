package com.syvero.toon.message.chat.interfaces;

import android.support.v7.widget.RecyclerView;

/**
 * Loads older messages when the chat list is scrolled to its top. Once onLoadMore has been called
 * it is not called again until resetLoadStatus (more may come) or closeLoading (nothing older).
 */
public abstract class ChatRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private boolean mLoading;
    private boolean mHasMore = true;

    /** Asks for the page of messages older than the first one shown. */
    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy < 0 && !mLoading && mHasMore && !recyclerView.canScrollVertically(-1)) {
            mLoading = true;
            onLoadMore();
        }
    }

    /** The last page arrived and older ones may follow. */
    public void resetLoadStatus() {
        mLoading = false;
        mHasMore = true;
    }

    /** There is nothing older: stop asking. */
    public void closeLoading() {
        mLoading = false;
        mHasMore = false;
    }
}
