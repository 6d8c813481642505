package com.syvero.user.setting.model;

import android.support.v4.util.Pair;

import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.user.common.tnp.TNPUserLogoutInput;
import com.syvero.user.setting.contract.SettingContract;

import rx.Observable;
import rx.functions.Func1;

/**
 * Settings calls to the TNP user server (host user.example).
 */
public class SettingModel implements SettingContract.Model {

    public static final String USER_DOMAIN = "user.example";
    public static final String USER_LOGOUT = "/user/logout";

    @Override
    public Observable<Object> userQuit(TNPUserLogoutInput input) {
        return ToonServiceRxWrapper.getInstance()
                .addPostJsonRequest(USER_DOMAIN, USER_LOGOUT, input)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Pair<MetaBean, Object> pair) {
                        // Same mapping as the login models: no meta, or a code other than 0, is an
                        // RxError carrying the server's code and message.
                        return pair.first == null ? Observable.error(RxError.create(-1, -1)) :
                                (pair.first.getCode() == 0 ? Observable.just(pair.second)
                                        : Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage())));
                    }
                });
    }
}
