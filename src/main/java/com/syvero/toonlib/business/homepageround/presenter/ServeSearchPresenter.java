/*
 * Turns a keyword into paged service searches and keeps the result rows in mRoundData, the list
 * getRoundData hands out. refresh checks the view and the network, then starts one search on an IO
 * thread and delivers the reply on the main thread to showPage. showPage replaces or extends the
 * rows and tells the view to redraw, to show the no-match view or to report the end of the list.
 * onDestroyPresenter drops pending results and the view, after which refresh does nothing.
 */
package com.syvero.toonlib.business.homepageround.presenter;

import android.app.Activity;
import android.content.Intent;

import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.OpenSearchServiceInput;
import com.syvero.toonlib.business.homepageround.bean.SearchServiceResponse;
import com.syvero.toonlib.business.homepageround.contract.ServeSearchContract;
import com.syvero.toonlib.business.homepageround.models.ServeSearchModel;
import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;
import com.syvero.toonlib.db.FirstPageInfo;
import com.solvotec.logger.log.ToonLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs the service search for ServeSearchActivity and keeps the rows its list shows.
 */
public class ServeSearchPresenter implements ServeSearchContract.Presenter {
    private static final String TAG = "ServeSearchPresenter";

    private ServeSearchContract.View mView;
    private final ServeSearchContract.Model mModel = new ServeSearchModel();
    /**
     * Final and never replaced, only cleared and refilled, so the list handed out by getRoundData
     * stays the live one.
     */
    private final List<FirstPageInfo> mRoundData = new ArrayList<>();
    /**
     * Holds the running search so that onDestroyPresenter can cancel it.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * The latest search, kept so that the next refresh can drop it before starting another.
     */
    private Subscription mSearchSubscription;

    public ServeSearchPresenter(ServeSearchContract.View view) {
        mView = view;
    }

    @Override
    public void init(Intent intent) {
        // The Intent is not read; init only empties the rows.
        mRoundData.clear();
    }

    @Override
    public void refresh(String keyword, String offset, String size, final boolean loadMore) {
        // After onDestroyPresenter the view is null, so refresh does nothing.
        if (mView == null) {
            return;
        }
        // Without a network, the refresh indicator is ended at once and no request is made, so the
        // rows stay as they were.
        if (!NetWorkUtils.isNetworkAvailable(mView.getContext())) {
            mView.ShownetStatus();
            mView.onRefreshComplete();
            return;
        }
        Observable<SearchServiceResponse> search = mModel.openSearch(new OpenSearchServiceInput(keyword, offset, size));
        // CompositeSubscription.remove also unsubscribes, so a reply to an older keyword can no
        // longer arrive after the new search and mix pages.
        if (mSearchSubscription != null) {
            mSubscriptions.remove(mSearchSubscription);
        }
        mSearchSubscription = search.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchServiceResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "search failed: " + e);
                        // The view may have been dropped while the request ran.
                        if (mView == null) {
                            return;
                        }
                        mView.onRefreshComplete();
                        mView.NetworkAnomaly();
                    }

                    @Override
                    public void onNext(SearchServiceResponse response) {
                        if (mView == null) {
                            return;
                        }
                        // A null response or a null list counts as an empty page.
                        showPage(response == null ? null : response.getAppInfoList(), loadMore);
                    }
                });
        mSubscriptions.add(mSearchSubscription);
    }

    /**
     * Example: loadMore false with 10 results replaces the rows with those 10 and hides the
     * no-data view; loadMore true with none keeps the rows and calls LoadCompleted.
     */
    private void showPage(List<FirstPageInfo> page, boolean loadMore) {
        boolean empty = page == null || page.isEmpty();
        // A fresh search empties the rows even when the page is empty, so no old results stay
        // under the no-match view.
        if (!loadMore) {
            mRoundData.clear();
        }
        if (!empty) {
            mRoundData.addAll(page);
        }
        mView.updateRoundListView();
        mView.onRefreshComplete();
        // A non-empty extra page takes none of the three branches and leaves the no-data view as
        // it was.
        if (loadMore && empty) {
            mView.LoadCompleted();
        } else if (!loadMore && empty) {
            mView.showNoDataView(0, mView.getContext().getString(R.string.serve_search_no_match), 0, R.color.c20);
        } else if (!loadMore) {
            mView.dismissNoDataView();
        }
    }

    @Override
    public List<FirstPageInfo> getRoundData() {
        // Returns the live list itself, not a copy.
        return mRoundData;
    }

    @Override
    public void roundListViewItemClick(int position, FirstPageInfo item) {
        // Opening a service needs an Activity; with any other Context, or with no view, the tap is
        // ignored.
        if (mView != null && mView.getContext() instanceof Activity) {
            VersionTransitionUtils.appItemClick((Activity) mView.getContext(), item);
        }
    }

    @Override
    public void onDestroyPresenter() {
        // clear cancels the pending search; setting the view to null afterwards makes later
        // callbacks and refresh calls return early.
        mSubscriptions.clear();
        mView = null;
    }
}
