/*
 * Stand-in for the proprietary virtual-card SDK (com.zcsmart.virtualcard), which is not served.
 * Only the members the app calls, with plain behaviour: one SDK state in memory (registered users,
 * the initialised user, loaded cards and certificates) and payment codes made from it.
 */
package com.zcsmart.virtualcard;

import android.content.Context;

import java.util.concurrent.Callable;

import rx.Observable;

/** Initialises the SDK for an app id and version. */
public class SDKFactory {
    private static final SDKFactory INSTANCE = new SDKFactory();

    public static SDKFactory getSingleton() {
        return INSTANCE;
    }

    public Observable<SDKUser> sdkInit(Context context, final String appId, final String version) {
        return Observable.fromCallable(new Callable<SDKUser>() {
            @Override
            public SDKUser call() {
                SDKUser user = SDKUser.getSingleton();
                boolean ok = appId != null && !appId.isEmpty() && version != null && !version.isEmpty();
                SDKUser.sdkReady = ok;
                return user.result(ok, ok ? "0000" : "C001");
            }
        });
    }
}
