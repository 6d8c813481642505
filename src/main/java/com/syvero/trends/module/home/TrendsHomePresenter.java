/*
 * Pages trends cards from TrendsHomeModel into a ContentAdapter of TrendsCardBinder rows and
 * reports each load's outcome to the TrendsHomeResponder. loadCards, both pulls and onPreload all
 * go through request. request cancels any running load, fetches PAGE_SIZE cards from an offset on
 * an IO thread and, on the main thread, either replaces the rows (offset 0) or appends them, then
 * moves mNextOffset forward. The constructor registers a TrendsPublishedEvent handler that reloads
 * the first page; onDestroy unregisters it and drops the load, so it must run once the screen
 * ends. The remove and update methods change the adapter's binder list in place and redraw it.
 */
package com.syvero.trends.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.syvero.content.EventDispatcher;
import com.syvero.content.adapter.ContentAdapter;
import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.content.event.ListFooterUpdateEvent;
import com.syvero.content.holder.ContentViewHolder;
import com.syvero.content.interfaces.FeedSupplier;
import com.syvero.content.like.impl.ContentLikeInput;
import com.syvero.content.util.CommonUtils;
import com.syvero.content.view.BaseFooterView;
import com.syvero.forum.bean.ToonTrends;
import com.syvero.forum.bean.TrendsHomePageListItem;
import com.syvero.forum.content.provider.ForumContentProvider;
import com.syvero.forum.content.view.ForumRichEditActivity;
import com.syvero.forum.detail.ContentDetailAssist;
import com.syvero.forum.detail.ForumContentLikeModel;
import com.syvero.forum.listener.OnTrendsItemClickListener;
import com.syvero.forum.utils.SharePanelBuilder;
import com.syvero.forum.utils.TrendsDelToast;
import com.syvero.forum.view.TrendsLikeCommentManager;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.trends.R;
import com.syvero.trends.bean.TrendsCardBean;
import com.syvero.trends.bean.TrendsListOutput;
import com.syvero.trends.module.event.TrendsPublishedEvent;
import com.syvero.trends.util.TrendsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the trends cards of one module (1 trends, 2 workmates) for the current feed, page by page,
 * into the list's adapter, and keeps the list in step with the events of other screens (a new
 * post reloads the first page). Each card's footer (TrendsLikeCommentManager) hands its taps here:
 * the post opens in the forum detail, a like goes to the forum server, a share to the share panel.
 */
public class TrendsHomePresenter implements OnTrendsItemClickListener {

    private static final String TAG = "TrendsHomePresenter";
    /**
     * Cards asked for per request; the next offset grows by the cards actually received, so a
     * short page still yields the right next offset.
     */
    private static final int PAGE_SIZE = 20;
    /** Extras of the detail broadcast: the content shown and whether it was deleted there. */
    public static final String EXTRA_RSS_ID = "rssId";
    public static final String EXTRA_DELETED = "deleted";

    private final TrendsHomeResponder mResponder;
    private final FeedSupplier mSupplier;
    private final int mModuleId;
    private final ContentAdapter mAdapter = new ContentAdapter();
    private final TrendsHomeModel mModel = new TrendsHomeModel();
    /**
     * The load in flight. request cancels it before starting another, and onPreload skips while it
     * is still subscribed.
     */
    private Subscription mLoading;
    /**
     * Offset of the next page, set to the request's offset plus the cards received after each
     * successful page; removing cards does not lower it.
     */
    private int mNextOffset;
    /**
     * Kept in a field so that onDestroy unregisters the same instance the constructor registered.
     */
    private final EventDispatcher.EventHandler<TrendsPublishedEvent> mPublishedHandler =
            new EventDispatcher.EventHandler<TrendsPublishedEvent>() {
                @Override
                public void onEvent(TrendsPublishedEvent event) {
                    // A post made elsewhere reloads the first page; the current cards stay visible
                    // unless the list is empty.
                    loadCards(false);
                }
            };

    public TrendsHomePresenter(TrendsHomeResponder responder, FeedSupplier supplier, int moduleId) {
        mResponder = responder;
        mSupplier = supplier;
        mModuleId = moduleId;
        // Registration happens on construction, so every presenter built has to reach onDestroy to
        // drop the handler.
        com.syvero.content.event.EventDispatcher.register(TrendsPublishedEvent.class, mPublishedHandler);
    }

    private String getVisitFeedId() {
        // Null without a supplier; the null then reaches the model request, the editor intent and
        // each card's footer.
        return mSupplier == null ? null : mSupplier.currentVisitant();
    }

    public ContentAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Loads the first page again. A priority load (the tab shown first) shows the placeholder
     * until the cards are there; otherwise the current cards stay until replaced.
     */
    public void loadCards(boolean isPriority) {
        // Example: a non-priority reload of a list holding 20 cards keeps them on screen until the
        // new page arrives; with 0 cards the placeholder shows either way.
        if (isPriority || mAdapter.getItemCount() == 0) {
            mResponder.showPlaceHolderView();
        }
        mResponder.onCardLoading();
        mResponder.onPullDwonRequest();
        // A null pull makes finishLoad re-enable pulling instead of ending a pull indicator.
        request(0, null);
    }

    public void pullDownToGetNew() {
        // TRUE makes finishLoad call onPullFinished(true) to close the pull-down indicator.
        request(0, Boolean.TRUE);
    }

    public void pullUpToLoadMore() {
        // Continues from mNextOffset; unlike onPreload, it does not check for a running load, and
        // request cancels that load first.
        request(mNextOffset, Boolean.FALSE);
    }

    /** The list scrolled near its end: the next page is loaded unless a load runs already. */
    public void onPreload() {
        // A Subscription whose stream has ended reports itself unsubscribed, so once a load
        // finishes the next preload may start.
        if (mLoading == null || mLoading.isUnsubscribed()) {
            request(mNextOffset, null);
        }
    }

    /**
     * @param pull TRUE for a pull-down, FALSE for a pull-up, null for a load without a pull
     */
    private void request(final int offset, final Boolean pull) {
        // Only one load runs at a time: the old one's result is dropped. For example, a pull-down
        // during a preload replaces the preload.
        if (mLoading != null) {
            mLoading.unsubscribe();
        }
        // Pulling stays off while the request runs; finishLoad ends this state.
        mResponder.setPullEnable(false);
        String feedId = getVisitFeedId();
        // Offset and PAGE_SIZE select the window. Example: offset 40 asks for cards 40 to 59.
        mLoading = mModel.getTrendsList(feedId, mSupplier == null ? null : mSupplier.visitFeedId(), mModuleId, offset, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrendsListOutput>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TrendsLog.d(TAG, "trends list failed: " + e);
                        mResponder.onCardLoadError();
                        // On failure, the cards already shown stay; the empty view shows only if
                        // nothing had been loaded before.
                        finishLoad(pull);
                        mResponder.showEmptyView(mAdapter.getItemCount() == 0);
                    }

                    @Override
                    public void onNext(TrendsListOutput output) {
                        List<ContentAdapter.Binder> binders = new ArrayList<>();
                        // A null output or list gives an empty page rather than an error.
                        if (output != null && output.getList() != null) {
                            for (TrendsCardBean card : output.getList()) {
                                binders.add(new TrendsCardBinder(card));
                            }
                        }
                        // Offset 0 (first load, pull-down or publish reload) replaces the
                        // adapter's rows; later pages append to them.
                        if (offset == 0) {
                            mAdapter.setBinders(binders);
                        } else {
                            mAdapter.addBinders(binders);
                        }
                        // Example: offset 20 with 15 cards received gives mNextOffset 35.
                        mNextOffset = offset + binders.size();
                        finishLoad(pull);
                        mResponder.showEmptyView(mAdapter.getItemCount() == 0);
                        // A null output reports state 0; the page size goes along so the screen
                        // can judge when the state is -1.
                        mResponder.setHasMoreState(output == null ? 0 : output.getHasMore(), binders.size());
                        mResponder.onCardLoadStateChanged(mAdapter.getItemCount(), binders.size());
                    }
                });
    }

    /**
     * With a pull, the responder ends that pull (TRUE down, FALSE up); without one, pulling is
     * simply enabled again.
     */
    private void finishLoad(Boolean pull) {
        if (pull != null) {
            mResponder.onPullFinished(pull);
        } else {
            mResponder.setPullEnable(true);
        }
    }

    public void onResume() {
        // Counts may have changed while another screen was shown.
        mResponder.refreshVisibleRange();
    }

    public void onPause() {
        TrendsLog.d(TAG, "onPause module " + mModuleId);
    }

    public void onDestroy() {
        // The handler goes and the running load is cancelled before the screen is told, so no load
        // result reaches it afterwards.
        com.syvero.content.event.EventDispatcher.unregister(mPublishedHandler);
        if (mLoading != null) {
            mLoading.unsubscribe();
        }
        mResponder.onDestroy();
    }

    /** Opens the editor to publish as the current feed. */
    public void toEditor(Activity activity) {
        // With a null activity nothing opens.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ForumRichEditActivity.class);
        // The editor publishes as this feed; the value is null without a supplier.
        intent.putExtra(ForumContentProvider.EXTRA_FEED_ID, getVisitFeedId());
        activity.startActivity(intent);
    }

    /**
     * Removes every card of the feed. TextUtils.equals lets a null feedId match cards whose feed
     * id is also null.
     */
    public void removeBindersByFeedId(final String feedId) {
        removeCards(new CardFilter() {
            @Override
            public boolean matches(TrendsCardBean card) {
                return TextUtils.equals(feedId, card.getFeedId());
            }
        });
    }

    public void removeBindersByRssId(final String rssId) {
        removeCards(new CardFilter() {
            @Override
            public boolean matches(TrendsCardBean card) {
                return TextUtils.equals(rssId, card.getRssId());
            }
        });
    }

    public void removeBindersByShowType(final int showType) {
        removeCards(new CardFilter() {
            @Override
            public boolean matches(TrendsCardBean card) {
                // Cards without a show type never match.
                return card.getShowType() != null && card.getShowType() == showType;
            }
        });
    }

    /**
     * The test that each removal helper applies to one card.
     */
    private interface CardFilter {
        boolean matches(TrendsCardBean card);
    }

    /**
     * Walks the adapter's own list with an iterator so that rows can be removed during the walk.
     * Only TrendsCardBinder rows are tested; other rows always stay. The list is redrawn and the
     * empty state rechecked only when at least one row went.
     */
    private void removeCards(CardFilter filter) {
        boolean removed = false;
        Iterator<ContentAdapter.Binder> it = mAdapter.getBinders().iterator();
        while (it.hasNext()) {
            ContentAdapter.Binder binder = it.next();
            if (binder instanceof TrendsCardBinder && filter.matches(((TrendsCardBinder) binder).mCard)) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            mAdapter.notifyDataSetChanged();
            mResponder.showEmptyView(mAdapter.getItemCount() == 0);
        }
    }

    /** The detail screen reports on the content it showed: deleted content leaves the list. */
    public void getRichDetailResult(Context context, Intent intent) {
        // Without the deleted flag (default false), the list is left as it is.
        if (intent != null && intent.getBooleanExtra(EXTRA_DELETED, false)) {
            removeBindersByRssId(intent.getStringExtra(EXTRA_RSS_ID));
        }
    }

    /**
     * Applies like and comment counts reported elsewhere to each card with that rss id. The card
     * bean is changed in place, so the rebind of only those rows shows the new counts. A null
     * event is ignored.
     */
    public void updateFooter(ListFooterUpdateEvent event) {
        if (event == null) {
            return;
        }
        List<ContentAdapter.Binder> binders = mAdapter.getBinders();
        for (int i = 0; i < binders.size(); i++) {
            ContentAdapter.Binder binder = binders.get(i);
            if (binder instanceof TrendsCardBinder && TextUtils.equals(event.rssId, ((TrendsCardBinder) binder).mCard.getRssId())) {
                ((TrendsCardBinder) binder).mCard.setLikeCount(event.likeCount);
                ((TrendsCardBinder) binder).mCard.setCommentCount(event.commentCount);
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /** Whether the row at the position is a head row (anything that is not a card). */
    public boolean getContentBinderByPosition(int position) {
        ContentAdapter.Binder binder = mAdapter.getBinder(position);
        // A null binder gives false.
        return binder != null && !(binder instanceof TrendsCardBinder);
    }

    @Override
    public void toRichDetail(String forumId, String feedId, String fromFeedId, String contentId) {
        // Only the feed and content ids reach the detail screen; forumId and fromFeedId are not
        // passed on.
        openDetail(feedId, contentId);
    }

    @Override
    public void openLinkBody(String contentId, String feedId, TNPFeed feed, String appId) {
        // A link body opens the same detail screen as a tap on the post.
        openDetail(feedId, contentId);
    }

    private void openDetail(String feedId, String contentId) {
        ContentDetailAssistBean bean = new ContentDetailAssistBean();
        bean.setFeedId(feedId);
        bean.setTrendsId(contentId);
        bean.setMediaIndex(-1);
        ContentDetailAssist.openForumDetailActivity(CommonUtils.getActivity(mResponder.getContext()), bean, 0);
    }

    /** Likes the post (or takes the like back) on the forum server, then redraws its footer. */
    @Override
    public void doLikeAndCancel(String feedId, TrendsHomePageListItem item, String forumId, String forumName,
                                int likeState, int likeCount) {
        final ToonTrends trends = item.getTrends();
        // The ToonTrends flag makes repeated taps do nothing while a like request for this post
        // runs; both success and error clear it.
        if (trends == null || trends.onLikeRequesting()) {
            return;
        }
        trends.setLikeRequesting(true);
        // Each tap toggles: from LIKED it takes the like back, from any other state it likes.
        final boolean like = likeState != BaseFooterView.LIKED;
        Map<String, Object> extraParams = new HashMap<>(2);
        // The forum id goes to the server as groupFeedId.
        extraParams.put("groupFeedId", forumId);
        ContentLikeInput input = new ContentLikeInput(feedId, trends.getRssId());
        ForumContentLikeModel model = new ForumContentLikeModel();
        (like ? model.requestDoLike(input, extraParams) : model.requestUndoLike(input, extraParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        trends.setLikeRequesting(false);
                        TrendsDelToast.trendsDelToast(e);
                    }

                    @Override
                    public void onNext(Integer count) {
                        trends.setLikeRequesting(false);
                        // The server's count is taken instead of a local plus or minus one. The
                        // whole list redraws because the item's row position is not known here.
                        trends.setLikeStatus(like ? BaseFooterView.LIKED : 0);
                        trends.setLikeCount(count);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void share(TrendsHomePageListItem item, String feedId, String rssId, String contentId, String forumId,
                      String forumName) {
        // Only feedId, contentId and the forum id and name are passed; item and rssId are not
        // used.
        SharePanelBuilder.getInstance().share(null, feedId, null, CommonUtils.getActivity(mResponder.getContext()),
                contentId, forumId, forumName);
    }

    /** One trends card: title, summary and the footer with its like, comment and share. */
    private class TrendsCardBinder implements ContentAdapter.Binder {
        private final TrendsCardBean mCard;

        TrendsCardBinder(TrendsCardBean card) {
            mCard = card;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_trends_card;
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            ((TextView) holder.findViewById(R.id.trends_card_title)).setText(mCard.getTitle());
            ((TextView) holder.findViewById(R.id.trends_card_summary)).setText(mCard.getSummary());
            // Each bind builds a new footer manager that sends the row's like, comment and share
            // taps back to this presenter, acting as the current visit feed.
            new TrendsLikeCommentManager(holder.itemView, holder.itemView.getContext(),
                    new TrendsHomePageListItem(mCard, null), position, true, getVisitFeedId(), TrendsHomePresenter.this);
        }
    }
}
