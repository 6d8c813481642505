/*
 * Keeps one static list of subscriptions, each pairing a subscriber object, an event code and a
 * callback. post always delivers on the main thread, re-posting itself through the main handler
 * when it is called from another thread. It then calls every callback whose code equals the
 * event's code, in registration order. Registering the same pair twice delivers twice, and
 * unRegister removes all of a subscriber's entries at once.
 */
package com.syvero.toongine.utils.event;

import android.os.Looper;

import com.syvero.toon.common.utils.ThreadPool;
import com.syvero.toongine.utils.event.bean.GlobalBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The toongine library's event bus: subscribers register a callback for an event code and get
 * every GlobalBean posted with that code, on the main thread.
 */
public final class GlobalEventBus {

    private static final List<Subscription> SUBSCRIPTIONS = new ArrayList<>();

    private GlobalEventBus() {
    }

    private static final class Subscription {
        final Object subscriber;
        final int code;
        final ICallback<GlobalBean> callback;

        Subscription(Object subscriber, int code, ICallback<GlobalBean> callback) {
            this.subscriber = subscriber;
            this.code = code;
            this.callback = callback;
        }
    }

    public static void register(Object subscriber, int code, ICallback<GlobalBean> callback) {
        synchronized (SUBSCRIPTIONS) {
            SUBSCRIPTIONS.add(new Subscription(subscriber, code, callback));
        }
    }

    /**
     * Drops every callback the subscriber registered.
     */
    public static void unRegister(Object subscriber) {
        synchronized (SUBSCRIPTIONS) {
            Iterator<Subscription> it = SUBSCRIPTIONS.iterator();
            while (it.hasNext()) {
                // Compares by identity, so an equal but distinct object removes nothing.
                if (it.next().subscriber == subscriber) {
                    it.remove();
                }
            }
        }
    }

    public static void post(final GlobalBean bean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadPool.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    post(bean);
                }
            });
            return;
        }
        // Matches are copied under the lock and called outside it. This lets a callback register
        // or unregister without changing the list being iterated and without holding the lock.
        List<Subscription> targets = new ArrayList<>();
        synchronized (SUBSCRIPTIONS) {
            for (Subscription subscription : SUBSCRIPTIONS) {
                if (subscription.code == bean.getCode()) {
                    targets.add(subscription);
                }
            }
        }
        for (Subscription subscription : targets) {
            subscription.callback.call(bean);
        }
    }
}
