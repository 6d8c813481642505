/*
 * Posts the phone check to the user server and turns the reply, a pair of meta and payload, into a
 * typed result or an RxError. The meta decides the outcome: no meta gives a generic error, a
 * nonzero code gives an error with the server's code and message, and zero parses the payload with
 * Gson.
 */
package com.syvero.user.login.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.user.common.tnp.TNPUserCheckRegisterBeforeLoginInput;
import com.syvero.user.common.tnp.TNPUserCheckRegisterBeforeLoginOutput;
import com.syvero.user.setting.model.SettingModel;

import rx.Observable;
import rx.functions.Func1;

/**
 * Login calls to the TNP user server.
 */
public class LoginModel {

    /**
     * Joined to SettingModel.USER_DOMAIN to make the request address.
     */
    public static final String CHECK_REGISTER_BEFORE_LOGIN = "/user/checkRegisterBeforeLogin";

    /**
     * Whether the phone is registered and has login protection on.
     */
    public Observable<TNPUserCheckRegisterBeforeLoginOutput> checkPhone(TNPUserCheckRegisterBeforeLoginInput input) {
        return ToonServiceRxWrapper.getInstance()
                .addPostJsonRequest(SettingModel.USER_DOMAIN, CHECK_REGISTER_BEFORE_LOGIN, input)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<TNPUserCheckRegisterBeforeLoginOutput>>() {
                    @Override
                    public Observable<TNPUserCheckRegisterBeforeLoginOutput> call(Pair<MetaBean, Object> pair) {
                        // A missing meta means there is no usable reply, so it is reported as a
                        // generic error with codes -1, -1.
                        if (pair.first == null) {
                            return Observable.error(RxError.create(-1, -1));
                        }
                        if (pair.first.getCode() != 0) {
                            return Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
                        }
                        // Parses the payload's toString() as JSON into the output class. Gson
                        // leaves any field absent from that JSON at its default value.
                        return Observable.just(new Gson().fromJson(pair.second.toString(), TNPUserCheckRegisterBeforeLoginOutput.class));
                    }
                });
    }
}
