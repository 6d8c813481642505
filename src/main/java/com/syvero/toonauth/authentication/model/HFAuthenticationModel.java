/*
 * Reads the user's Hefei auth level by POSTing the mobile number kept in SharedPreferencesUtil as
 * JSON to the auth server, and emits the reply's data as a string. A missing meta or a non-zero
 * meta code becomes an RxError, as in the other models, while a JSON null level is emitted as a
 * null item instead of failing.
 */
package com.syvero.toonauth.authentication.model;

import android.content.Context;
import android.support.v4.util.Pair;

import com.google.gson.JsonElement;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.authentication.contract.HFAuthLevelContract;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * The user's Hefei auth level ("0": no real name, "1", "2") from the auth server, by mobile.
 */
public class HFAuthenticationModel implements HFAuthLevelContract.Model {

    public static final String PATH_AUTH_LEVEL = "/auth/user/hfAuthLevel";

    @Override
    public Observable<String> getAuthLevel(Context context) {
        Map<String, Object> body = new HashMap<>();
        // The mobile number is read from preferences when getAuthLevel is called, not when the
        // Observable is subscribed. A stored number that changes in between is therefore not
        // picked up.
        body.put("mobile", SharedPreferencesUtil.getInstance().getMobile());
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(FaceCheckWithPersonInfoModel.AUTH_DOMAIN, PATH_AUTH_LEVEL, body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<String>>() {
                    @Override
                    public Observable<String> call(Pair<MetaBean, Object> data) {
                        if (data.first == null) {
                            return Observable.error(RxError.create(RxError.TYPE_UNKNOWN, -1));
                        }
                        if (data.first.getCode() != 0) {
                            return Observable.error(RxError.create(RxError.TYPE_SERVER, data.first.getCode(), data.first.getMessage()));
                        }
                        JsonElement level = (JsonElement) data.second;
                        // A JSON null data yields a null item, so subscribers must handle null as
                        // well as the level strings. A data value of "2" is emitted as "2".
                        return Observable.just(level.isJsonNull() ? null : level.getAsString());
                    }
                });
    }
}
