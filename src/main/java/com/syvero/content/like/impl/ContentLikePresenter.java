/*
 * Holds an item's like state (liked flag, count, likers) and reloads the likers through the model
 * on the IO scheduler, delivering them to the view on the main thread. ContentLikeService reports
 * each like result through onLikeDone. That method updates the state and, once a content id is
 * known, refetches the list, so the count ends up as the number of likers. All requests, the
 * service's included, go into one CompositeSubscription, and onDestroyPresenter ends it.
 */
package com.syvero.content.like.impl;

import com.syvero.content.like.IContentLikeModel;
import com.syvero.content.like.IContentLikeView;
import com.syvero.content.util.ContentLog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps an item's like state: whether the viewer likes it, the count and the likers.
 */
public class ContentLikePresenter {

    private static final String TAG = "ContentLikePresenter";

    private final IContentLikeModel model;
    private boolean liked;
    private int likeCount;
    private String contentId;
    private final List<String> likers = new ArrayList<>();
    /**
     * Package-visible so that ContentLikeService can add its requests here; unsubscribing it in
     * onDestroyPresenter ends them all together.
     */
    final CompositeSubscription subscription = new CompositeSubscription();

    public ContentLikePresenter(IContentLikeModel model) {
        this.model = model;
    }

    IContentLikeModel getModel() {
        return model;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Returns the live list, not a copy: each list result clears and refills it.
     */
    public List<String> getLikers() {
        return likers;
    }

    /** Takes the state the detail reports. */
    public void setLikeState(boolean liked, int likeCount) {
        this.liked = liked;
        this.likeCount = likeCount;
    }

    void onLikeDone(IContentLikeView view, boolean liked, int likeCount) {
        setLikeState(liked, likeCount);
        if (view != null) {
            view.onLikeChanged(liked, likeCount);
        }
        // contentId is known only after requestLikeList has run once; before that, only the
        // reported count is shown. Example: a like returns count 5 and the list then comes back
        // with 4 ids, so the view gets (true, 5) and then (true, 4).
        if (contentId != null) {
            requestLikeList(view, contentId);
        }
    }

    public void requestLikeList(final IContentLikeView view, String contentId) {
        this.contentId = contentId;
        subscription.add(model.requestLikeList(contentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ContentLog.log_e(TAG, "like list failed: " + e.getMessage());
                    }

                    @Override
                    public void onNext(List<String> list) {
                        likers.clear();
                        likers.addAll(list);
                        // The count is replaced by the size of the list, overriding the count the
                        // like request reported.
                        likeCount = list.size();
                        if (view != null) {
                            view.onLikeChanged(liked, likeCount);
                        }
                    }
                }));
    }

    public void onDestroyPresenter() {
        subscription.unsubscribe();
    }
}
