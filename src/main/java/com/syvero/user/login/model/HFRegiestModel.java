/*
 * Issues the four registration-flow requests (register, public key, image verification code and
 * phone code) as JSON POSTs to paths under BASE_URL through the shared network wrapper. Every
 * method uses the same two-step chain. First, Gson parses the untyped payload into the target type
 * while the meta block rides along in a Pair. Then toObservable emits the parsed value only when
 * the meta code is 0. The register and phone-code replies are parsed as a bare Boolean, so the
 * payload for those endpoints has to be a JSON boolean.
 */
package com.syvero.user.login.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.user.login.bean.ImageVerCodeResponseBean;
import com.syvero.user.login.bean.NumVerCodeRequestBean;
import com.syvero.user.login.bean.PubKeyResponseBean;
import com.syvero.user.login.bean.RegiestRequestBean;
import com.syvero.user.login.configs.BJLoginConfigs;
import com.syvero.user.login.contract.HFRegiestContract;

import rx.Observable;
import rx.functions.Func1;

public class HFRegiestModel implements HFRegiestContract.Model {


    @Override
    public Observable<Boolean> regiest(RegiestRequestBean input) {
        // Posts the registration bean to the register path; the reply is reduced to a single
        // boolean.
        return ToonServiceRxWrapper.getInstance().
                addPostJsonRequest(BJLoginConfigs.BASE_URL+"hefei/register", "",input).
                map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, Boolean>>() {
                    @Override
                    public Pair<MetaBean, Boolean> call(Pair<MetaBean, Object> data) {
                        // TypeToken<Boolean> makes Gson read the payload string as one boolean
                        // value. A payload that is not a boolean makes fromJson throw inside map,
                        // and the subscriber receives that as an error.
                        Boolean regiestResponseBean = new Gson().
                                fromJson(data.second.toString(), new TypeToken<Boolean>() {
                                }.getType());
                        return new Pair<>(data.first, regiestResponseBean);
                    }
                }).flatMap(new Func1<Pair<MetaBean, Boolean>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Pair<MetaBean, Boolean> data) {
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
    @Override
    public Observable<ImageVerCodeResponseBean> getImageVerCode() {
        return ToonServiceRxWrapper.getInstance().
                addPostJsonRequest(BJLoginConfigs.BASE_URL+"hefei/pictureCode", "",new Object()).
                map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, ImageVerCodeResponseBean>>() {
                    @Override
                    public Pair<MetaBean, ImageVerCodeResponseBean> call(Pair<MetaBean, Object> data) {
                        ImageVerCodeResponseBean baseFeed = new Gson().
                                fromJson(data.second.toString(), new TypeToken<ImageVerCodeResponseBean>() {
                                }.getType());
                        return new Pair<>(data.first, baseFeed);
                    }
                }).flatMap(new Func1<Pair<MetaBean, ImageVerCodeResponseBean>, Observable<ImageVerCodeResponseBean>>() {
                    @Override
                    public Observable<ImageVerCodeResponseBean> call(Pair<MetaBean, ImageVerCodeResponseBean> data) {
                        return toObservable(data);
                    }
                });
    }



    @Override
    public Observable<Boolean> getNumVerCode(NumVerCodeRequestBean requestBean) {
        return ToonServiceRxWrapper.getInstance().
                addPostJsonRequest(BJLoginConfigs.BASE_URL+"hefei/sendPhoneCode", "",requestBean).
                map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, Boolean>>() {
                    @Override
                    public Pair<MetaBean, Boolean> call(Pair<MetaBean, Object> data) {
                        // The parsed Boolean is unboxed into a primitive and boxed again when the
                        // Pair is built, so the emitted value keeps the same true or false.
                        boolean baseFeed = (Boolean) new Gson().
                                fromJson(data.second.toString(), new TypeToken<Boolean>() {
                                }.getType());
                        return new Pair<>(data.first, baseFeed);
                    }
                }).flatMap(new Func1<Pair<MetaBean, Boolean>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Pair<MetaBean, Boolean> data) {
                        return toObservable(data);
                    }
                });
    }

    /**
     * Works the same as HFLoginModel.toObservable: a null meta fails with RxError.create(-1, -1),
     * code 0 emits the payload, and a non-zero code fails with that code and the server message.
     * For a Boolean request, a false payload with code 0 still arrives through onNext, not
     * onError.
     */
    private <T> Observable<T> toObservable(Pair<MetaBean, T> pair) {
        return pair.first == null ? Observable.error(RxError.create(-1, -1)) :
                (pair.first.getCode() == 0 ? Observable.just(pair.second) : Observable.<T>error(RxError.create(1, pair.first.getCode(), pair.first.getMessage())));
    }
}
