/*
 * Sends like and undo-like requests through a presenter's model and routes each result back into
 * that presenter and its view. Every request runs on the IO scheduler, is observed on the main
 * thread and is held in the presenter's subscription, so destroying the presenter ends it too. A
 * success records the new state (true for like, false for undo) with the returned count; a failure
 * only informs the view.
 */
package com.syvero.content.like.impl;

import com.syvero.content.like.IContentLikeView;
import com.syvero.toon.common.exception.RxError;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends like and undo-like through a like presenter's model and tells its view the outcome.
 */
public class ContentLikeService {

    private static final ContentLikeService INSTANCE = new ContentLikeService();

    public static ContentLikeService getInstance() {
        return INSTANCE;
    }

    public void requestDoLike(IContentLikeView view, ContentLikePresenter presenter, ContentLikeInput input,
                              Map<String, Object> extraParams) {
        // The true here, and the false for undo, becomes the presenter's new liked flag in
        // onLikeDone.
        send(presenter.getModel().requestDoLike(input, extraParams), true, view, presenter);
    }

    public void requestUndoLike(IContentLikeView view, ContentLikePresenter presenter, ContentLikeInput input,
                                Map<String, Object> extraParams) {
        send(presenter.getModel().requestUndoLike(input, extraParams), false, view, presenter);
    }

    private void send(Observable<Integer> request, final boolean liked, final IContentLikeView view,
                      final ContentLikePresenter presenter) {
        presenter.subscription.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // Only an RxError's message is passed on; any other error gives the
                            // view null.
                            view.onLikeFailure(e instanceof RxError ? e.getMessage() : null);
                        }
                    }

                    @Override
                    public void onNext(Integer count) {
                        presenter.onLikeDone(view, liked, count);
                    }
                }));
    }
}
