/*
 * Stand-in for the proprietary virtual-card SDK (com.zcsmart.virtualcard), which is not served.
 * Only the members the app calls, with plain behaviour: one SDK state in memory (registered users,
 * the initialised user, loaded cards and certificates) and payment codes made from it.
 */
package com.zcsmart.virtualcard;

import java.util.concurrent.Callable;

import rx.Observable;

/** The initialised user: loads cards and certificates and signs the certificate agreement. */
public class User extends Result {
    private static final User INSTANCE = new User(false, null);

    static volatile String currentUser;
    static volatile boolean certSigned;

    User(boolean success, String retCode) {
        super(success, retCode);
    }

    public static User getSingleton() {
        return INSTANCE;
    }

    static User result(boolean ok, String code) {
        return new User(ok, code);
    }

    static void login(String externalUserId) {
        currentUser = externalUserId;
    }

    public Observable<VirtualCard> loadCard(final String cardId) {
        return Observable.fromCallable(new Callable<VirtualCard>() {
            @Override
            public VirtualCard call() {
                boolean ok = currentUser != null && cardId != null && !cardId.isEmpty();
                return VirtualCard.load(ok ? cardId : null, ok ? "0000" : (currentUser == null ? "C011" : "C020"));
            }
        });
    }

    public Observable<VirtualCert> loadCert(final String cardId) {
        return Observable.fromCallable(new Callable<VirtualCert>() {
            @Override
            public VirtualCert call() {
                boolean ok = currentUser != null && cardId != null && !cardId.isEmpty();
                return new VirtualCert(ok ? cardId : null, ok ? "0000" : "C021");
            }
        });
    }

    public Observable<Result> signCert() {
        return Observable.fromCallable(new Callable<Result>() {
            @Override
            public Result call() {
                boolean ok = currentUser != null;
                certSigned = ok;
                return new Result(ok, ok ? "0000" : "C011");
            }
        });
    }
}
