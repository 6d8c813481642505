/*
 * Subscribes a handler to the RxBus stream of one event class, moves delivery to the Android main
 * thread, and logs stream errors instead of passing them on. The subscription is added to the
 * caller's CompositeSubscription, so unsubscribing that composite stops the handler.
 */
package com.syvero.forum.content.utils;

import com.syvero.content.util.ContentLog;
import com.syvero.toon.common.base.RxBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Hands RxBus events of one class to a handler on the main thread, for as long as the given
 * subscription lives.
 */
public class EventDispatcher {

    public interface EventHandler<T> {
        void onEvent(T event);
    }

    public static <T> void register(Class<T> eventClass, final EventHandler<T> handler,
                                    CompositeSubscription subscription) {
        Subscription s = RxBus.getInstance().toObservable(eventClass).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T event) {
                        handler.onEvent(event);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ContentLog.log_e("EventDispatcher", "event failed: " + e.getMessage());
                    }
                });
        // With a null composite, nothing here keeps the subscription, so nothing here can
        // unsubscribe it and it keeps delivering.
        if (subscription != null) {
            subscription.add(s);
        }
    }
}
