package com.syvero.toon.common.base;

import com.syvero.toon.common.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the application's slow set-up on the pool and tells waiting callers when all of it is done.
 */
public class AsyncInitializer {

    public interface Callback {
        void allInitFinished();
    }

    private final List<Callback> mCallbacks = new ArrayList<>();
    private boolean mFinished;

    /**
     * Runs the tasks one after another on the pool; a failing task does not stop the others.
     */
    public void start(final Runnable... tasks) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (Runnable task : tasks) {
                    try {
                        task.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });
    }

    /**
     * True when all set-up is done. Otherwise the callback is kept and called on the main thread
     * once it is done, and false is returned.
     */
    public synchronized boolean isFinished(Callback callback) {
        if (mFinished) {
            return true;
        }
        if (callback != null) {
            mCallbacks.add(callback);
        }
        return false;
    }

    private void finish() {
        final List<Callback> waiting;
        synchronized (this) {
            mFinished = true;
            waiting = new ArrayList<>(mCallbacks);
            mCallbacks.clear();
        }
        if (waiting.isEmpty()) {
            return;
        }
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : waiting) {
                    callback.allInitFinished();
                }
            }
        });
    }
}
