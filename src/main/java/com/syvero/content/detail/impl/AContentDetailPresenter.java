/*
 * Drives a content detail screen: initDetail starts the detail, comment and like requests.
 * onDetailResponse stores the detail and like state. refreshDetail then rebuilds the body rows
 * through the binder factory and appends comment or liker rows by currentTabStatus.
 * synchroniseFeed fetches data for the feeds in mFeeds off the main thread into mFeedHashMap, then
 * redraws. Top, essential, comment, collect and report first pass doBeforeNetwork, which needs
 * detailDataRequestStatus SUCCESS and the kind's extra check. Comment and like results come back
 * through the commentView and likeView callbacks, which redraw and forward to the screen;
 * destroyPresenter nulls the view so refreshDetail and those callbacks then do nothing.
 */
package com.syvero.content.detail.impl;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.solbeto.router.AndroidRouter;
import com.syvero.content.R;
import com.syvero.content.comment.IContentCommentBuildAddInput;
import com.syvero.content.comment.IContentCommentView;
import com.syvero.content.comment.bean.ContentCommentBean;
import com.syvero.content.comment.impl.AContentCommentModel;
import com.syvero.content.comment.impl.AContentCommentPresenter;
import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.IContentDetailModel;
import com.syvero.content.detail.IContentDetailView;
import com.syvero.content.detail.bean.ContentDetailFeedBean;
import com.syvero.content.like.IContentLikeModel;
import com.syvero.content.like.IContentLikeView;
import com.syvero.content.like.impl.ContentLikePresenter;
import com.syvero.content.util.ContentLog;
import com.syvero.content.util.FileUtils;
import com.syvero.forum.detail.DetailDataRequestStatus;
import com.syvero.forum.detail.DetailWaitingMatchingDataType;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The shared flow of a content detail screen: load the detail and show its rows with the comment
 * or like tab below; like, comment, collect, report and share through the hooks a content kind
 * fills in. The screen calls initDetail once it is shown and destroyPresenter when it goes.
 */
public abstract class AContentDetailPresenter {

    private static final String TAG = "AContentDetailPresenter";

    /**
     * Values of currentTabStatus; refreshDetail treats any value other than TAB_COMMENT as the
     * like tab.
     */
    public static final int TAB_COMMENT = 0;
    public static final int TAB_LIKE = 1;

    /**
     * The viewer's acting feed: sendComment sends comments as it, and getCommentTitle gets it as
     * the visitor; when it is empty, sendComment hands over to openCommentEditActivityWithNoFeed.
     */
    protected String feedId;
    /**
     * The content id given to the constructor; comment drafts are saved, read and cleaned under
     * it.
     */
    protected String trendsId;
    /**
     * May start empty, in which case onDetailResponse takes it from the detail.
     */
    protected String rssId;
    protected final int mediaIndex;
    /** Feeds the rows show (author, shared feed, viewer); their data lands in mFeedHashMap. */
    protected final Set<String> mFeeds = new LinkedHashSet<>();
    /**
     * Feed id to feed data, written only by synchroniseFeed on the main thread; an id not in it
     * makes comment and liker titles fall back to the comment's own title or a null title.
     */
    protected final Map<String, TNPFeed> mFeedHashMap = new HashMap<>();
    protected IContentDetailView mContentDetailView;
    /**
     * Holds the subscription of every request this class starts: feed lookup, picture upload,
     * collect and report.
     */
    protected CompositeSubscription subscription = new CompositeSubscription();
    protected ContentDetailOutput detailOutput;
    /**
     * Body rows only, replaced on each refreshDetail; the comment or liker rows go on a separate
     * copy.
     */
    protected List<AContentDetailBinder> detailBinders = new ArrayList<>();
    /**
     * Only SUCCESS lets actions through doBeforeNetwork; this class itself sets only INIT in
     * initDetail and FAILURE when the detail request fails, so actions stay refused until it is
     * set to SUCCESS elsewhere.
     */
    protected DetailDataRequestStatus detailDataRequestStatus = DetailDataRequestStatus.INIT;
    /** The item is gone; reliability: the server said so. */
    protected boolean detailDeleteStatus;
    protected boolean reliability;
    protected boolean isBelongToMe;
    /**
     * Class name and identity hash, e.g. "SomeDetailPresenter@123456", telling instances apart.
     */
    protected final String presenterIdentification;
    protected int currentTabStatus;
    /**
     * Not assigned in this class; destroyPresenter destroys it only when it has been set.
     */
    protected AContentCommentPresenter detailCommentPresenter;
    /**
     * Created lazily by getContentDetailLikePresenter.
     */
    private ContentLikePresenter likePresenter;
    /**
     * Runs synchroniseDetailFail's outcome on the main thread; destroyPresenter clears its queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AContentDetailPresenter(IContentDetailView view, String feedId, String contentId, String rssId,
                                   int mediaIndex, boolean scrollToTab) {
        this.mContentDetailView = view;
        this.feedId = feedId;
        this.trendsId = contentId;
        this.rssId = rssId;
        this.mediaIndex = mediaIndex;
        this.currentTabStatus = TAB_COMMENT;
        this.presenterIdentification = getClass().getSimpleName() + "@" + System.identityHashCode(this);
        // Only a non-empty viewer feed is added, so synchroniseFeed fetches its data for the
        // comment and like rows.
        if (!TextUtils.isEmpty(feedId)) {
            mFeeds.add(feedId);
        }
    }

    // ---- hooks of a content kind ----

    protected abstract void requestDetail();

    protected abstract void requestTop();

    protected abstract void requestEssential();

    /** A further condition every action needs besides a loaded detail. */
    protected abstract boolean getExtraJudgment();

    /** The viewer wants to comment but has no feed that may. */
    protected abstract void openCommentEditActivityWithNoFeed();

    /**
     * Called by initDetail on every load or reload.
     */
    public abstract void requestLikeList();

    public abstract void requestDoLike();

    public abstract void requestDislike();

    public abstract void requestShare(@NonNull ImageView shareView);

    protected abstract IContentCommentBuildAddInput getContentCommentBuildAddInput();

    /**
     * Called on each use rather than cached here, so the comments refreshDetail shows are those
     * held by whatever presenter it returns at that moment.
     */
    protected abstract AContentCommentPresenter getDetailCommentPresenter();

    /**
     * Asked for anew on every buildContentDetailBinders and refreshDetail call.
     */
    protected abstract ContentDetailBinderFactory getContentDetailBinderFactory();

    protected abstract IContentDetailModel getContentDetailModel();

    protected abstract AContentCommentModel getContentDetailCommentModel();

    protected abstract IContentLikeModel getContentDetailLikeModel();

    /** Where likes are counted (for the log). */
    protected abstract String getContentDetailLikeScene();

    protected abstract HashMap<String, String> getReportParam();

    /** Adds the item to the viewer's collection; gives the collect id. Null when it can't. */
    protected abstract Observable<String> getCollectionObservable();

    protected abstract String getCollectionType();

    protected abstract String getCollectionId();

    /**
     * sendComment saves the draft under trendsId before sending, commentView's onCommentsChanged
     * cleans it, and getCommentDraft reads it back.
     */
    protected abstract void saveComment(@NonNull String key, String txt, String img);

    protected abstract Pair<String, String> getCommentByRecorder(@NonNull String key);

    protected abstract void cleanComment(@NonNull String key);

    protected abstract String getCommentTitle(String commentFeedTitle, String commentFeedId, String visitorFeedId);

    // ---- the flow ----

    /** Loads (or reloads) the detail, its comments and likes. */
    public void initDetail() {
        // Reset first so that actions are refused while this load is running.
        detailDataRequestStatus = DetailDataRequestStatus.INIT;
        if (mContentDetailView != null) {
            mContentDetailView.showLoading(true);
        }
        // The three requests start together and can answer in any order; comment or like answers
        // that arrive before the detail redraw nothing, because refreshDetail returns while
        // detailOutput is null.
        requestDetail();
        getDetailCommentPresenter().requestCommentList();
        requestLikeList();
    }

    protected void onDetailResponse(@NonNull ContentDetailOutput output) {
        detailOutput = output;
        // A caller-given rssId wins; the detail's is used only when none was given.
        if (TextUtils.isEmpty(rssId)) {
            rssId = output.getRssId();
        }
        // Like state goes in before the redraw so the like tab matches the detail: a likeStatus of
        // "1" means liked, and likeCount "12" gives 12.
        getContentDetailLikePresenter().setLikeState(TextUtils.equals("1", output.getLikeStatus()),
                parseCount(output.getLikeCount()));
        if (mContentDetailView != null) {
            mContentDetailView.dismissLoading();
        }
        refreshDetail();
        // Runs after the redraw; fetching unknown feed titles may cause a second redraw.
        synchroniseFeed();
    }

    /**
     * Empty or unparsable counts read as 0: "7" gives 7, while "" and "x" both give 0.
     */
    private static int parseCount(String count) {
        try {
            return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rows of the detail body: one per item bean. */
    protected List<AContentDetailBinder> buildContentDetailBinders(ContentDetailOutput detailOutput) {
        List<AContentDetailBinder> list = new ArrayList<>();
        ContentDetailBinderFactory factory = getContentDetailBinderFactory();
        // One binder per bean, in the order convertBean gives them; the factory chooses each
        // binder from the bean's type.
        for (IContentDetailItemBean bean : detailOutput.convertBean()) {
            list.add(factory.createBinder(bean));
        }
        return list;
    }

    /** Rebuilds the rows from the detail and shows them with the current tab's list below. */
    public void refreshDetail() {
        // Nothing to draw before the detail arrives or after destroyPresenter.
        if (detailOutput == null || mContentDetailView == null) {
            return;
        }
        detailBinders = buildContentDetailBinders(detailOutput);
        // The tab rows are added to a copy so detailBinders keeps only the body rows.
        List<AContentDetailBinder> rows = new ArrayList<>(detailBinders);
        ContentDetailBinderFactory factory = getContentDetailBinderFactory();
        if (currentTabStatus == TAB_COMMENT) {
            for (ContentCommentBean comment : getDetailCommentPresenter().getComments()) {
                TNPFeed feed = mFeedHashMap.get(comment.getFeedId());
                // A comment without its own title borrows its feed's title when that feed is
                // known: an empty title on a comment from a feed mapped to title "T1" gives "T1".
                String title = TextUtils.isEmpty(comment.getTitle()) && feed != null ? feed.getTitle() : comment.getTitle();
                // showTitle is written on the shared comment bean at every redraw; the factory's
                // comment line reads it.
                comment.setShowTitle(getCommentTitle(title, comment.getFeedId(), feedId));
                rows.add(factory.createBinder(comment));
            }
        } else {
            // Each liker id becomes a fresh feed bean whose title goes through getCommentTitle; an
            // unknown feed passes a null title.
            for (String liker : getContentDetailLikePresenter().getLikers()) {
                ContentDetailFeedBean bean = new ContentDetailFeedBean();
                TNPFeed feed = mFeedHashMap.get(liker);
                bean.setFeedId(liker);
                bean.setTitle(getCommentTitle(feed == null ? null : feed.getTitle(), liker, feedId));
                rows.add(factory.createBinder(bean));
            }
        }
        mContentDetailView.showDetail(rows);
    }

    /** Shows the comment (TAB_COMMENT) or like (TAB_LIKE) list below the detail. */
    public void switchTab(int tabStatus) {
        // Any int is accepted; anything but TAB_COMMENT lists likers.
        currentTabStatus = tabStatus;
        refreshDetail();
    }

    /** Loads the data of the feeds in mFeeds not yet known, then redraws. */
    protected void synchroniseFeed() {
        final List<String> missing = new ArrayList<>();
        for (String id : mFeeds) {
            // Only non-empty ids not yet in the map are fetched; when none are left, no request
            // starts.
            if (!TextUtils.isEmpty(id) && !mFeedHashMap.containsKey(id)) {
                missing.add(id);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        // defer runs the router lookups at subscription time on the io thread; results come back
        // on the main thread, so mFeedHashMap is written only there.
        subscription.add(Observable.defer(new Func0<Observable<Map<String, TNPFeed>>>() {
            @Override
            public Observable<Map<String, TNPFeed>> call() {
                Map<String, TNPFeed> feeds = new HashMap<>();
                for (String id : missing) {
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("feedId", id);
                    Object feed = AndroidRouter.open("toon", "feedProvider", "/getFeedById", params).getValue();
                    // A lookup that gives anything but a TNPFeed is dropped, so that id stays
                    // missing and is looked up again on the next call.
                    if (feed instanceof TNPFeed) {
                        feeds.put(id, (TNPFeed) feed);
                    }
                }
                return Observable.just(feeds);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, TNPFeed>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged, and the rows keep their fallback titles.
                        ContentLog.log_e(TAG, "synchroniseFeed failed: " + e.getMessage());
                    }

                    @Override
                    public void onNext(Map<String, TNPFeed> feeds) {
                        // Redraws only when at least one feed came back.
                        if (!feeds.isEmpty()) {
                            mFeedHashMap.putAll(feeds);
                            refreshDetail();
                        }
                    }
                }));
    }

    /**
     * A request the screen waits for failed. The outcome is settled after the caller's own
     * handling (which may mark the item deleted): a deleted item closes the screen, else the
     * failure shows.
     */
    protected void synchroniseDetailFail(final DetailWaitingMatchingDataType type) {
        // Only a failed detail request blocks later actions; other failed types leave the status
        // as it is.
        if (type == DetailWaitingMatchingDataType.DETAIL) {
            detailDataRequestStatus = DetailDataRequestStatus.FAILURE;
        }
        // destroyPresenter removes this runnable if it is still queued.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContentDetailView == null) {
                    return;
                }
                mContentDetailView.dismissLoading();
                if (detailDeleteStatus) {
                    ToastUtil.showTextViewPrompt(R.string.content_detail_deleted);
                    finishSelf();
                } else {
                    mContentDetailView.showDetailFail();
                }
            }
        });
    }

    /** Whether an action may go to the server now: the detail is loaded and not deleted. */
    protected boolean doBeforeNetwork() {
        // A deleted item closes the screen at the first action, whatever the load status.
        if (detailDeleteStatus) {
            ToastUtil.showTextViewPrompt(R.string.content_detail_deleted);
            finishSelf();
            return false;
        }
        // Both conditions must hold: a loaded detail with getExtraJudgment false is still refused.
        return detailDataRequestStatus == DetailDataRequestStatus.SUCCESS && getExtraJudgment();
    }

    protected void finishSelf() {
        if (mContentDetailView != null) {
            mContentDetailView.finishView();
        }
    }

    // ---- actions the screen calls ----

    public void onTopClick() {
        if (doBeforeNetwork()) {
            requestTop();
        }
    }

    public void onEssentialClick() {
        if (doBeforeNetwork()) {
            requestEssential();
        }
    }

    public void onLikeClick() {
        // Chooses undo or like from the like presenter's current state.
        if (getContentDetailLikePresenter().isLiked()) {
            requestDislike();
        } else {
            requestDoLike();
        }
    }

    public boolean isLiked() {
        return getContentDetailLikePresenter().isLiked();
    }

    /** Sends the viewer's comment; without a feed that may comment, asks for one instead. */
    public void sendComment(String text) {
        sendComment(text, null);
    }

    /** As sendComment(text), with a picture (a local file, uploaded first; null for none). */
    public void sendComment(String text, String imagePath) {
        if (!doBeforeNetwork()) {
            return;
        }
        // Checked only after doBeforeNetwork, so a loaded item with no viewer feed hands over to
        // the kind's hook.
        if (TextUtils.isEmpty(feedId)) {
            openCommentEditActivityWithNoFeed();
            return;
        }
        // A comment needs visible text or a picture: "  " alone fails, while "  " with a picture
        // goes on.
        if ((TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) && TextUtils.isEmpty(imagePath)) {
            getContentCommentBuildAddInput().buildFalure(new IllegalArgumentException("empty comment"));
            return;
        }
        // The draft is saved before building, so it survives a failed upload; onCommentsChanged
        // removes it.
        saveComment(trendsId, text, imagePath);
        final ContentCommentBean comment = new ContentCommentBean();
        comment.setFeedId(feedId);
        TNPFeed feed = mFeedHashMap.get(feedId);
        // The comment carries the viewer's feed and that feed's title when it is already fetched,
        // else a null title.
        comment.setTitle(feed == null ? null : feed.getTitle());
        comment.setText(text);
        // Without a picture the comment goes straight to the build input; with one, building waits
        // for the upload.
        if (TextUtils.isEmpty(imagePath)) {
            getContentCommentBuildAddInput().buildSuccess(comment);
            return;
        }
        // No subscribeOn is set here, so the upload runs on whatever thread FileUtils.upload uses;
        // only its result is moved to the main thread.
        subscription.add(FileUtils.upload(imagePath).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload fails the build and shows a toast; the saved draft
                        // stays.
                        getContentCommentBuildAddInput().buildFalure(e);
                        ToastUtil.showTextViewPrompt(R.string.content_upload_fail);
                    }

                    @Override
                    public void onNext(String url) {
                        // The uploaded url goes on the comment before it is built.
                        comment.setImageUrl(url);
                        getContentCommentBuildAddInput().buildSuccess(comment);
                    }
                }));
    }

    /** The comment being written when the screen last sent or kept it; null when none. */
    public String getCommentDraft() {
        Pair<String, String> draft = getCommentByRecorder(trendsId);
        // Only the pair's first element, stored under trendsId, is returned.
        return draft == null ? null : draft.first;
    }

    protected void requestAddComment(ContentCommentBean comment) {
        if (mContentDetailView != null) {
            // commentView's callbacks dismiss this loading state.
            mContentDetailView.showLoading(false);
        }
        getDetailCommentPresenter().requestAddComment(comment);
    }

    protected IContentCommentView getDetailCommentView() {
        // Always the same instance, created with the presenter.
        return commentView;
    }

    /**
     * Redraws with the changed comments, then forwards to the screen only when the screen itself
     * implements IContentCommentView.
     */
    private final IContentCommentView commentView = new IContentCommentView() {
        @Override
        public void onCommentsChanged(List<ContentCommentBean> comments) {
            if (mContentDetailView == null) {
                return;
            }
            mContentDetailView.dismissLoading();
            // Every list change clears the draft stored under trendsId.
            cleanComment(trendsId);
            // Redraws before forwarding, so the rows are current when the screen is told.
            refreshDetail();
            if (mContentDetailView instanceof IContentCommentView) {
                ((IContentCommentView) mContentDetailView).onCommentsChanged(comments);
            }
        }

        @Override
        public void onCommentFailure(String message) {
            if (mContentDetailView == null) {
                return;
            }
            mContentDetailView.dismissLoading();
            if (mContentDetailView instanceof IContentCommentView) {
                ((IContentCommentView) mContentDetailView).onCommentFailure(message);
            }
        }
    };

    protected ContentLikePresenter getContentDetailLikePresenter() {
        // Created on first use with the kind's like model; destroyPresenter skips it if it was
        // never made.
        if (likePresenter == null) {
            likePresenter = new ContentLikePresenter(getContentDetailLikeModel());
        }
        return likePresenter;
    }

    protected IContentLikeView getContentDetailLikeView() {
        return likeView;
    }

    private final IContentLikeView likeView = new IContentLikeView() {
        @Override
        public void onLikeChanged(boolean liked, int likeCount) {
            if (mContentDetailView == null) {
                return;
            }
            ContentLog.log_d(TAG, getContentDetailLikeScene() + " like " + liked + " " + likeCount);
            mContentDetailView.dismissLoading();
            refreshDetail();
            if (mContentDetailView instanceof IContentLikeView) {
                ((IContentLikeView) mContentDetailView).onLikeChanged(liked, likeCount);
            }
        }

        @Override
        public void onLikeFailure(String message) {
            if (mContentDetailView == null) {
                return;
            }
            mContentDetailView.dismissLoading();
            if (mContentDetailView instanceof IContentLikeView) {
                ((IContentLikeView) mContentDetailView).onLikeFailure(message);
            }
        }
    };

    /** Adds the item to the viewer's collection, once. */
    public void requestCollect() {
        // Refused when actions are blocked or when getCollectionId already gives an id.
        if (!doBeforeNetwork() || !TextUtils.isEmpty(getCollectionId())) {
            return;
        }
        Observable<String> observable = getCollectionObservable();
        // A null observable means the kind cannot collect, so nothing is sent.
        if (observable == null) {
            return;
        }
        subscription.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ContentLog.log_e(TAG, "collect (type " + getCollectionType() + ") failed: " + e.getMessage());
                        // Only an RxError with a non-empty message is shown to the user; other
                        // errors are only logged.
                        if (e instanceof RxError && !TextUtils.isEmpty(e.getMessage())) {
                            ToastUtil.showTextViewPrompt(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(String collectionId) {
                        // An empty id counts as not collected: "" gives false, while any non-empty
                        // id gives true.
                        setCollection(collectionId, !TextUtils.isEmpty(collectionId));
                    }
                }));
    }

    protected void setCollection(String collectionId, boolean isCollection) {
        // This base only forwards the flag to the screen; the id is not kept.
        if (mContentDetailView != null) {
            mContentDetailView.onCollectionChanged(isCollection);
        }
    }

    /** Reports the item with the kind's report fields. */
    public void requestReport() {
        if (!doBeforeNetwork()) {
            return;
        }
        // The kind supplies the report fields; success shows a toast, and a failure is only
        // logged.
        subscription.add(getContentDetailModel().requestReport(getReportParam()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ContentLog.log_e(TAG, "report failed: " + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        ToastUtil.showTextViewPrompt(R.string.content_detail_reported);
                    }
                }));
    }

    public void destroyPresenter() {
        // Destroys the child presenters first, then drops queued main-thread work, then releases
        // the view, after which refreshDetail and the view callbacks return early.
        if (detailCommentPresenter != null) {
            detailCommentPresenter.onDestroyPresenter();
        }
        if (likePresenter != null) {
            likePresenter.onDestroyPresenter();
        }
        mainHandler.removeCallbacksAndMessages(null);
        mContentDetailView = null;
    }
}
