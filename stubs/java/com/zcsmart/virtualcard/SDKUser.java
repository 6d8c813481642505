/*
 * Stand-in for the proprietary virtual-card SDK (com.zcsmart.virtualcard), which is not served.
 * Only the members the app calls, with plain behaviour: one SDK state in memory (registered users,
 * the initialised user, loaded cards and certificates) and payment codes made from it.
 */
package com.zcsmart.virtualcard;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

/**
 * The SDK's user management. Register answers "C013" for a user already registered; init answers
 * "C011" for an unknown user and "C012" when the user is bound to another device, which
 * changeDevice rebinds to this one.
 */
public class SDKUser extends Result {
    private static final SDKUser INSTANCE = new SDKUser();

    static volatile boolean sdkReady = true;
    /** This device's id. */
    static final String DEVICE_ID = UUID.randomUUID().toString();
    /** Registered users: external user id -> bound device id. */
    static final Map<String, String> USERS = new ConcurrentHashMap<>();
    private volatile String pendingUser;

    private SDKUser() {
        super(false, null);
    }

    public static SDKUser getSingleton() {
        return INSTANCE;
    }

    SDKUser result(boolean ok, String code) {
        SDKUser user = new SDKUser();
        user.success = ok;
        user.retCode = code;
        return user;
    }

    public Observable<SDKUser> userRegister(final String externalUserId, final UserInfo userInfo) {
        return Observable.fromCallable(new Callable<SDKUser>() {
            @Override
            public SDKUser call() {
                if (externalUserId == null || externalUserId.isEmpty() || userInfo == null) {
                    return result(false, "C010");
                }
                if (USERS.putIfAbsent(externalUserId, DEVICE_ID) != null) {
                    return result(false, "C013");
                }
                return result(true, "0000");
            }
        });
    }

    public Observable<User> userInit(final String externalUserId) {
        return Observable.fromCallable(new Callable<User>() {
            @Override
            public User call() {
                String device = externalUserId == null ? null : USERS.get(externalUserId);
                if (device == null) {
                    return User.result(false, "C011");
                }
                if (!DEVICE_ID.equals(device)) {
                    pendingUser = externalUserId;
                    return User.result(false, "C012");
                }
                User.login(externalUserId);
                return User.result(true, "0000");
            }
        });
    }

    /** Binds the user whose init met another device to this device. */
    public Observable<SDKUser> changeDevice(String smsCode) {
        return Observable.fromCallable(new Callable<SDKUser>() {
            @Override
            public SDKUser call() {
                String user = pendingUser;
                if (user == null || !USERS.containsKey(user)) {
                    return result(false, "C011");
                }
                USERS.put(user, DEVICE_ID);
                pendingUser = null;
                return result(true, "0000");
            }
        });
    }
}
