package com.syvero.trends.module.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The trends list screen as TrendsHomePresenter drives it.
 */
public interface TrendsHomeResponder {

    Context getContext();

    void onCardLoading();

    void onCardLoadError();

    void onCardLoadStateChanged(int total, int theard);

    void onDestroy();

    void showEmptyView(boolean showEmpty);

    void showPlaceHolderView();

    void setPullEnable(boolean canRefresh);

    void onPullFinished(boolean pullDown);

    /** stateCode: 1 more, 0 no more, -1 unknown (judged by loadedCount). */
    void setHasMoreState(int stateCode, int loadedCount);

    void onPullDwonRequest();

    void scrollToFirst();

    LinearLayoutManager getLinearLayoutManager();

    void refreshVisibleRange();
}
