/*
 * Sends the login and public key requests as JSON POSTs through the shared network wrapper and
 * turns each reply into a typed Observable. Each call first parses the untyped payload with Gson
 * into the response bean and keeps the meta block beside it in a Pair. It then hands the pair to
 * toObservable, which either emits the bean or fails with an RxError.
 */
package com.syvero.user.login.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.user.login.bean.LoginRequestBean;
import com.syvero.user.login.bean.LoginResponseBean;
import com.syvero.user.login.bean.PubKeyResponseBean;
import com.syvero.user.login.configs.BJLoginConfigs;
import com.syvero.user.login.contract.HFLoginContract;

import rx.Observable;
import rx.functions.Func1;

public class HFLoginModel implements HFLoginContract.Model {


    @Override
    public Observable<LoginResponseBean> login(final LoginRequestBean input) {
        return ToonServiceRxWrapper.getInstance().
                addPostJsonRequest(BJLoginConfigs.BASE_URL+"hefei/login", "",input).
                map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, LoginResponseBean>>() {
                    @Override
                    public Pair<MetaBean, LoginResponseBean> call(Pair<MetaBean, Object> data) {
                        // The payload arrives as an Object, so it is turned into its string form
                        // and parsed again into the bean; the meta block is carried along
                        // unchanged for the status check.
                        LoginResponseBean loginResponseBean = new Gson().
                                fromJson(data.second.toString(), new TypeToken<LoginResponseBean>() {
                                }.getType());
                        return new Pair<>(data.first, loginResponseBean);
                    }
                }).flatMap(new Func1<Pair<MetaBean, LoginResponseBean>, Observable<LoginResponseBean>>() {
                    @Override
                    public Observable<LoginResponseBean> call(Pair<MetaBean, LoginResponseBean> data) {
                        return toObservable(data);
                    }
                });
    }

    @Override
    public Observable<PubKeyResponseBean> getPubKey() {
        return ToonServiceRxWrapper.getInstance().
                addPostJsonRequest(BJLoginConfigs.BASE_URL+"hefei/getPubKey", "",null).
                map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, PubKeyResponseBean>>() {
                    @Override
                    public Pair<MetaBean, PubKeyResponseBean> call(Pair<MetaBean, Object> data) {
                        PubKeyResponseBean baseFeed = new Gson().
                                fromJson(data.second.toString(), new TypeToken<PubKeyResponseBean>() {
                                }.getType());
                        return new Pair<>(data.first, baseFeed);
                    }
                }).flatMap(new Func1<Pair<MetaBean, PubKeyResponseBean>, Observable<PubKeyResponseBean>>() {
                    @Override
                    public Observable<PubKeyResponseBean> call(Pair<MetaBean, PubKeyResponseBean> data) {
                        return toObservable(data);
                    }
                });
    }



    /**
     * Turns a meta/payload pair into the result. A missing meta block fails with
     * RxError.create(-1, -1), code 0 emits the payload, and any other code fails with an RxError
     * built from that code and the server message. Subscribers therefore see every non-zero status
     * in onError.
     */
    private <T> Observable<T> toObservable(Pair<MetaBean, T> pair) {
        return pair.first == null ? Observable.error(RxError.create(-1, -1)) :
                (pair.first.getCode() == 0 ? Observable.just(pair.second) : Observable.<T>error(RxError.create(1, pair.first.getCode(), pair.first.getMessage())));
    }
}
