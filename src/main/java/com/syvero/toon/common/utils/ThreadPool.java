/*
 * Offers a five-thread background pool shared by the whole app and a lazily made handler for
 * posting work to the main thread.
 */
package com.syvero.toon.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background pool and a handler on the main thread.
 */
public final class ThreadPool {

    /**
     * At most five tasks run at once; further tasks wait in the pool's unbounded queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5);
    private static Handler sMainHandler;

    private ThreadPool() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
