/*
 * Runs a service search against the "/user/search" path through ToonServiceRxWrapper, turning the
 * response body into a SearchServiceResponse. The result is then resolved by the response code
 * into either an emitted value or an RxError.
 */
package com.syvero.toonlib.business.homepageround.models;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toonlib.business.homepageround.bean.OpenSearchServiceInput;
import com.syvero.toonlib.business.homepageround.bean.SearchServiceResponse;
import com.syvero.toonlib.business.homepageround.contract.ServeSearchContract;

import rx.Observable;
import rx.functions.Func1;

public class ServeSearchModel implements ServeSearchContract.Model{
    private static final String open_search = "/user/search";
    @Override
    public Observable<SearchServiceResponse> openSearch(OpenSearchServiceInput osInput) {
        // A null input returns null rather than an Observable, so callers must check before
        // subscribing.
        return osInput != null ? getopenSearch(osInput).flatMap(new Func1<Pair<MetaBean, SearchServiceResponse>, Observable<SearchServiceResponse>>() {
            @Override
            public Observable<SearchServiceResponse> call(Pair<MetaBean, SearchServiceResponse> metaBeanSearchServiceResponsePair) {
                return toObservable(metaBeanSearchServiceResponsePair);
            }
        }) : null;
    }

    public Observable<Pair<MetaBean, SearchServiceResponse>> getopenSearch(
            OpenSearchServiceInput inputForm) {
        return ToonServiceRxWrapper
                .getInstance()
                .addGetStringRequest("api.search.example",
                        open_search, inputForm).map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, SearchServiceResponse>>() {
                    @Override
                    public Pair<MetaBean, SearchServiceResponse> call(Pair<MetaBean, Object> metaBeanObjectPair) {
                        // The second element of the pair is turned into a string and parsed by
                        // Gson as SearchServiceResponse JSON; the MetaBean is carried through
                        // unchanged.
                        SearchServiceResponse result = new Gson().fromJson(metaBeanObjectPair.second.toString(), new TypeToken<SearchServiceResponse>(){}.getType());
                        return new Pair<MetaBean, SearchServiceResponse>(metaBeanObjectPair.first, result);
                    }
                });
    }

    private <T> Observable<T> toObservable(Pair<MetaBean, T> pair) {
        // A missing MetaBean gives RxError.create(-1, -1). Code 0 emits the parsed response. Any
        // other code, for example 5, gives RxError.create(1, 5, message).
        return (pair.first == null ? Observable.error(RxError.create(-1, -1)) :
                (pair.first.getCode() == 0 ? Observable.just(pair.second) :
                        Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()))));
    }
}
