/*
 * Asks the server for the cipher text of a toon number bound to one app. The app id and toon
 * number go out as a JSON POST to the login base URL, and the reply's data, a JSON string, is
 * emitted as the result. A missing meta or a non-zero meta code ends the stream with an RxError
 * instead.
 */
package com.syvero.toonauth.authentication.model;

import android.support.v4.util.Pair;

import com.google.gson.JsonElement;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.user.login.configs.BJLoginConfigs;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Server calls of the auth H5 pages.
 */
public class BJAppModel {
    private static final String CYPHER_PATH = "user/generateCypherTextForAldaNo";

    /**
     * The cipher text of the toon number for the app, which the app's page takes as its code.
     */
    public Observable<String> generateCypherTextForAldaNo(String appId, String toonNo) {
        Map<String, String> input = new HashMap<>();
        input.put("appId", appId);
        input.put("toonNo", toonNo);
        return ToonServiceRxWrapper.getInstance()
                .addPostJsonRequest(BJLoginConfigs.BASE_URL + CYPHER_PATH, "", input)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<String>>() {
                    @Override
                    public Observable<String> call(Pair<MetaBean, Object> pair) {
                        if (pair.first == null) {
                            return Observable.error(RxError.create(RxError.TYPE_UNKNOWN, -1));
                        }
                        if (pair.first.getCode() != 0) {
                            return Observable.error(RxError.create(RxError.TYPE_SERVER, pair.first.getCode(), pair.first.getMessage()));
                        }
                        // The data is cast to JsonElement and read as a string. If the data is an
                        // object or array, getAsString throws, and RxJava delivers that exception
                        // to the subscriber's onError.
                        return Observable.just(((JsonElement) pair.second).getAsString());
                    }
                });
    }
}
