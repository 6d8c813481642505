/*
 * Fetches one tab's headlines from the server page by page and keeps the rows received so far in
 * items, whose size is the offset of the next page. initData stores the tab code, which both pulls
 * reuse, so it must run first. Every load runs on the io scheduler and delivers on the main
 * thread, where a pull down replaces the rows and a pull up appends them. After onDestroyPresenter
 * clears the view, late results and errors are dropped.
 */
package com.syvero.topline.presenter;

import android.content.Intent;
import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;
import com.syvero.interact.trends.bean.TrendsHomePageListItem;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.topline.adapter.ToplineNewsMainAdapter;
import com.syvero.topline.contract.ToplineContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The headlines feed from the headlines server, a page of PAGE_SIZE rows at a time: initData and a
 * pull down load the first page, a pull up appends the next one.
 */
public class ToplinePresenter implements ToplineContract.Presenter {
    private static final String TAG = "ToplinePresenter";
    public static final String DOMAIN = "api.topline.example";
    private static final String NEWS_LIST = "/topline/news";
    /**
     * Sent as the limit of every request.
     */
    private static final int PAGE_SIZE = 10;

    private ToplineContract.View view;
    /**
     * Holds every page request so that onDestroyPresenter can cancel them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final List<TrendsHomePageListItem> items = new ArrayList<>();
    private String tabCode;

    public ToplinePresenter(ToplineContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(String tabCode) {
        this.tabCode = tabCode;
        // When offline at start, the no-network empty view (type 0) appears and nothing is
        // requested, so the load dialog never opens.
        if (!NetWorkUtils.isNetworkAvailable(view.getContext())) {
            view.showEmtpyView(0);
            return;
        }
        view.showLoadDialog();
        load(0, true);
    }

    @Override
    public void pullDownList() {
        // Unlike initData, there is no network check and no load dialog; a failure arrives through
        // onError.
        load(0, true);
    }

    @Override
    public void pullUpList() {
        // The offset is the count of rows held: with 20 rows, the request asks for rows from
        // offset 20 with limit 10.
        load(items.size(), false);
    }

    private void load(int offset, final boolean isDown) {
        subscriptions.add(getNews(tabCode, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TrendsHomePageListItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToonLog.log_e(TAG, "news failed: " + e);
                        // The view is nulled on destroy; a late error is logged but not shown.
                        if (view == null) {
                            return;
                        }
                        view.dismissLoadDialog();
                        view.refreshComplete();
                        // Only an empty page shows an error view; rows already on screen stay, and
                        // only the refresh indicator stops.
                        if (view.IsEmptyPage()) {
                            // Type 0 (no network) needs both a network-type RxError and no
                            // connection right now; any other failure, server codes included,
                            // gives type 1.
                            boolean offline = e instanceof RxError && ((RxError) e).type == RxError.TYPE_NETWORK
                                    && !NetWorkUtils.isNetworkAvailable(view.getContext());
                            view.showEmtpyView(offline ? 0 : 1);
                        }
                    }

                    @Override
                    public void onNext(List<TrendsHomePageListItem> page) {
                        if (view == null) {
                            return;
                        }
                        // A pull down starts over at the first page.
                        if (isDown) {
                            items.clear();
                        }
                        items.addAll(page);
                        view.refreshComplete();
                        // If nothing is held after this page, as with an empty first page, type 1
                        // is shown. An empty pull-up page with rows already held falls through and
                        // redraws the same rows.
                        if (items.isEmpty()) {
                            view.dismissLoadDialog();
                            view.showEmtpyView(1);
                            return;
                        }
                        view.hideEmptyView();
                        // The view gets a fresh copy, so its list and items are separate lists.
                        view.updateList(new ArrayList<>(items), isDown);
                    }
                }));
    }

    /**
     * A missing meta block or a non-zero code becomes an RxError, and a reply whose list is
     * missing or null becomes an empty page.
     */
    private Observable<List<TrendsHomePageListItem>> getNews(String tabCode, int offset) {
        Map<String, String> query = new HashMap<>();
        query.put("tabCode", tabCode);
        query.put("offset", String.valueOf(offset));
        query.put("limit", String.valueOf(PAGE_SIZE));
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(DOMAIN, NEWS_LIST, query)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<List<TrendsHomePageListItem>>>() {
                    @Override
                    public Observable<List<TrendsHomePageListItem>> call(Pair<MetaBean, Object> pair) {
                        if (pair.first == null) {
                            return Observable.error(RxError.create(-1, -1));
                        }
                        if (pair.first.getCode() != 0) {
                            return Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
                        }
                        JsonElement list = ((JsonObject) pair.second).get("list");
                        List<TrendsHomePageListItem> page = new Gson().fromJson(list,
                                new TypeToken<List<TrendsHomePageListItem>>() {
                                }.getType());
                        return Observable.just(page != null ? page : new ArrayList<TrendsHomePageListItem>());
                    }
                });
    }

    /** A row opens its news detail. */
    @Override
    public ToplineNewsMainAdapter.OnItemClickListener getListener() {
        return new ToplineNewsMainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TrendsHomePageListItem item) {
                // Taps after destroy, or on rows without trends, do nothing.
                if (view == null || item.getTrends() == null) {
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("activity", view.getCurrentActivity());
                params.put("contentId", item.getTrends().getContentId());
                AndroidRouter.open("toon", "interactProvider", "/openNewsDetail", params).call();
            }
        };
    }

    /** Back from the search (request 1): the feed stays as it is. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ToonLog.log_d(TAG, "result " + requestCode + "/" + resultCode);
    }

    @Override
    public void onDestroyPresenter() {
        // Cancels page requests still in flight; a load started after this is unsubscribed as soon
        // as it is added, because the composite is already unsubscribed.
        subscriptions.unsubscribe();
        view = null;
    }
}
