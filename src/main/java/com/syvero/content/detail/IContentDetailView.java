package com.syvero.content.detail;

import com.syvero.content.detail.impl.AContentDetailBinder;

import java.util.List;

/**
 * The screen a detail presenter drives.
 */
public interface IContentDetailView {
    void showLoading(boolean cancelable);

    void dismissLoading();

    /** Redraws one row of the list last shown. */
    void notifyItemChange(int position);

    /** Shows the rows of the detail, its comments or likes below. */
    void showDetail(List<AContentDetailBinder> rows);

    /** The detail could not be loaded. */
    void showDetailFail();

    void onCollectionChanged(boolean isCollection);

    /** Closes the screen. */
    void finishView();
}
