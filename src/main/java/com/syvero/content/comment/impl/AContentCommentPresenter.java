/*
 * Holds the comments of one content item for a view. requestCommentList replaces the held list
 * with the server's; requestAddComment appends the comment the server returns. Both run the model
 * call on the io scheduler and deliver on the main thread, so the list is changed and the view
 * told on the main thread. onDestroyPresenter ends every request and drops the view.
 */
package com.syvero.content.comment.impl;

import com.syvero.content.comment.IContentCommentView;
import com.syvero.content.comment.bean.ContentCommentBean;
import com.syvero.content.util.ContentLog;
import com.syvero.toon.common.exception.RxError;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps an item's comments: loads them and adds the viewer's; the view hears of each change.
 */
public abstract class AContentCommentPresenter {

    private static final String TAG = "AContentCommentPresenter";

    private IContentCommentView view;
    private final String rssId;
    private final String contentId;
    /**
     * The same list object is handed to the view on each change and returned by getComments, so
     * its contents change under whoever holds it.
     */
    private final List<ContentCommentBean> comments = new ArrayList<>();
    private final CompositeSubscription subscription = new CompositeSubscription();

    public AContentCommentPresenter(IContentCommentView view, String rssId, String contentId) {
        this.view = view;
        this.rssId = rssId;
        this.contentId = contentId;
    }

    protected abstract AContentCommentModel getContentCommentModel();

    public int getCommentCount() {
        return comments.size();
    }

    public List<ContentCommentBean> getComments() {
        return comments;
    }

    public void requestCommentList() {
        subscription.add(getContentCommentModel().requestCommentList(contentId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ContentCommentBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load is only logged; the view is not told and the held comments
                        // stay as they were.
                        ContentLog.log_e(TAG, "comment list of " + contentId + " failed: " + e.getMessage());
                    }

                    @Override
                    public void onNext(List<ContentCommentBean> list) {
                        // Clearing first makes each load a full replacement; a null list leaves
                        // the view with an empty list.
                        comments.clear();
                        if (list != null) {
                            comments.addAll(list);
                        }
                        if (view != null) {
                            view.onCommentsChanged(comments);
                        }
                    }
                }));
    }

    public void requestAddComment(ContentCommentBean comment) {
        subscription.add(getContentCommentModel().requestAddComment(comment)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ContentCommentBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // Only an RxError's message is passed on; any other failure reaches
                            // the view as null.
                            view.onCommentFailure(e instanceof RxError ? e.getMessage() : null);
                        }
                    }

                    @Override
                    public void onNext(ContentCommentBean added) {
                        comments.add(added);
                        if (view != null) {
                            view.onCommentsChanged(comments);
                        }
                    }
                }));
    }

    public void onDestroyPresenter() {
        // Once this composite is unsubscribed, later requests added to it are unsubscribed at
        // once, so the presenter cannot be reused after this.
        subscription.unsubscribe();
        // With the view dropped, a callback still in flight skips the view updates.
        view = null;
    }
}
