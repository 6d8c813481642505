package com.syvero.content.util;

import android.view.View;

/**
 * Shows in a pull list's footer whether more data can be loaded: with none left the footer's
 * loading indicator is hidden for good.
 */
public class PullToRefreshCompact {

    public void operateMoreData(boolean hasMore, View footer) {
        if (footer == null) {
            return;
        }
        if (!hasMore) {
            footer.setVisibility(View.GONE);
        }
        footer.setEnabled(hasMore);
    }
}
