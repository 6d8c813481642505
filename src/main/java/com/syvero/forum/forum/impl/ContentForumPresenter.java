/*
 * Tracks the viewer's relation to one forum and joins it on request, reporting back through an
 * IContentForumResultInterface. getRelationWithForum and openJoinGroup send their requests to the
 * forum server on an io thread and deliver the results on the main thread. A successful join goes
 * out on the RxBus as a ForumJoinAndExitEvent, and receiveForumJoinAndExit hands such events to
 * the same interface once it is registered. All subscriptions are collected in one
 * CompositeSubscription, which onDestroyPresenter ends.
 */
package com.syvero.forum.forum.impl;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.syvero.contact.router.CardModuleRouter;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.forum.bean.PermissionBean;
import com.syvero.forum.content.model.GroupForumModel;
import com.syvero.forum.content.utils.EventDispatcher;
import com.syvero.forum.forum.ForumJoinAndExitEvent;
import com.syvero.forum.forum.IContentForumResultInterface;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.JsonConversionUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The viewer and a forum: which of the viewer's feeds is in it, joining it, and join / exit
 * events.
 */
public class ContentForumPresenter {

    /**
     * Receives the relation results and the join and exit events; join failures go to a toast
     * instead.
     */
    private final IContentForumResultInterface result;
    private final CompositeSubscription subscription = new CompositeSubscription();

    public ContentForumPresenter(IContentForumResultInterface result) {
        this.result = result;
    }

    /** Asks the forum server which of the viewer's cards is in the forum. */
    public void getRelationWithForum(final String forumId) {
        // defer moves the card lookup inside the subscription, so it also runs on the io scheduler
        // and happens anew for each subscription rather than at call time.
        subscription.add(Observable.defer(new Func0<Observable<Pair<MetaBean, Object>>>() {
            @Override
            public Observable<Pair<MetaBean, Object>> call() {
                List<String> feedIds = new ArrayList<>();
                // The ids of all the viewer's cards go in one request.
                for (TNPFeed feed : new CardModuleRouter().getAllMyCards(true)) {
                    feedIds.add(feed.getFeedId());
                }
                Map<String, Object> body = new HashMap<>(2);
                body.put("forumId", forumId);
                body.put("feedIds", feedIds);
                return ToonServiceRxWrapper.getInstance().addPostJsonRequest(GroupForumModel.DOMAIN,
                        "/forum/relation", body);
            }
        }).flatMap(new Func1<Pair<MetaBean, Object>, Observable<PermissionBean>>() {
            @Override
            public Observable<PermissionBean> call(Pair<MetaBean, Object> data) {
                // A null reply reaches TrendsModelUtil as null. Otherwise the payload is re-read
                // as JSON text into a PermissionBean, with the meta kept.
                return TrendsModelUtil.toObservable(data == null ? null : new Pair<>(data.first,
                        JsonConversionUtil.fromJson(String.valueOf(data.second), PermissionBean.class)));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PermissionBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable is wrapped in a plain Exception for the interface.
                        result.getRelationWithForumError(new Exception(e));
                    }

                    @Override
                    public void onNext(PermissionBean permissionBean) {
                        result.getRelationWithForumSuccess(permissionBean);
                    }
                }));
    }

    /** Passes join and exit events on to the result interface. */
    public void receiveForumJoinAndExit() {
        EventDispatcher.register(ForumJoinAndExitEvent.class, new EventDispatcher.EventHandler<ForumJoinAndExitEvent>() {
            @Override
            public void onEvent(ForumJoinAndExitEvent event) {
                // Only the feed and group ids are passed on; the event itself does not say whether
                // it was a join or an exit.
                result.receiveForumJoinAndExit(event.feedId, event.groupId);
            }
        }, subscription);
    }

    /** The feed joins the forum; on success a join event goes out. */
    public void openJoinGroup(final String feedId, final String forumId) {
        // An empty feed or forum id sends nothing and reports nothing.
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(forumId)) {
            return;
        }
        Map<String, Object> body = new HashMap<>(2);
        body.put("feedId", feedId);
        body.put("forumId", forumId);
        // Unlike in getRelationWithForum, the body is built on the calling thread; only the
        // request itself runs on io.
        subscription.add(ToonServiceRxWrapper.getInstance().addPostJsonRequest(GroupForumModel.DOMAIN, "/forum/join", body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Pair<MetaBean, Object> data) {
                        // The reply body is not parsed: only the helper's success or error decides
                        // the outcome.
                        return TrendsModelUtil.toObservable(data);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error with no message is dropped without a prompt, and the result
                        // interface is never told of a failed join.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            ToastUtil.showTextViewPrompt(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // The event carries the ids passed to this call, not any ids from the
                        // reply.
                        RxBus.getInstance().send(new ForumJoinAndExitEvent(feedId, forumId));
                    }
                }));
    }

    public void onDestroyPresenter() {
        // Ends every request and handler added so far. A CompositeSubscription stays unsubscribed,
        // so any later request on this presenter is cancelled as soon as it is added.
        subscription.unsubscribe();
    }
}
