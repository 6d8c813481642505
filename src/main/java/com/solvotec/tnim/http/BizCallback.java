/*
 * Hands HTTP results to subclasses off the calling thread: the final onSuccess and onFailed post a
 * Runnable to ThreadPool's main handler, which later invokes onCallSuccess or onCallFailed with
 * the same arguments.
 */
package com.solvotec.tnim.http;

import com.syvero.toon.common.utils.ThreadPool;

public abstract class BizCallback {

    public final void onSuccess(final String content) {
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onCallSuccess(content);
            }
        });
    }

    public final void onFailed(final int code, final String errStr) {
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onCallFailed(code, errStr);
            }
        });
    }

    public abstract void onCallSuccess(String content);

    public abstract void onCallFailed(int code, String errStr);

}
