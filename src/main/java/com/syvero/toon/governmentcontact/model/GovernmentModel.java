/*
 * Wraps the two government contact server calls as Rx observables. Each call posts its input as
 * JSON through ToonServiceRxWrapper and passes the reply's (meta, data) pair through toError. A
 * failure becomes an Observable error, and a success emits the data: parsed into
 * GovernmentUnitSearchOutput for the search, or raw for the add. Nothing is sent until the caller
 * subscribes.
 */
package com.syvero.toon.governmentcontact.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.governmentcontact.bean.GovernmentOrgInput;
import com.syvero.toon.governmentcontact.bean.GovernmentUnitSearchInput;
import com.syvero.toon.governmentcontact.bean.GovernmentUnitSearchOutput;

import rx.Observable;
import rx.functions.Func1;

/**
 * Calls to the government contact server.
 */
public class GovernmentModel {

    /**
     * Host and paths passed to addPostJsonRequest.
     */
    public static final String DOMAIN = "api.government.example";
    public static final String SEARCH_PRIMARY_UNITS = "/government/searchPrimaryUnits";
    public static final String ADD_PRIMARY_UNIT = "/government/addPrimaryUnit";

    /**
     * The primary units whose name contains the keyword.
     */
    public Observable<GovernmentUnitSearchOutput> searchPrimaryUnits(GovernmentUnitSearchInput input) {
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, SEARCH_PRIMARY_UNITS, input)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<GovernmentUnitSearchOutput>>() {
                    @Override
                    public Observable<GovernmentUnitSearchOutput> call(Pair<MetaBean, Object> pair) {
                        // A server failure reaches subscribers as an RxError through onError, not
                        // as an emitted value.
                        RxError error = toError(pair);
                        if (error != null) {
                            return Observable.error(error);
                        }
                        // The data is converted back to its string form and parsed again with Gson
                        // into the output type.
                        return Observable.just(new Gson().fromJson(pair.second.toString(), GovernmentUnitSearchOutput.class));
                    }
                });
    }

    /**
     * Adds the unit to the user's government contacts; emits the server's data on success.
     */
    public Observable<Object> addPrimaryUnit(GovernmentOrgInput input) {
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, ADD_PRIMARY_UNIT, input)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Pair<MetaBean, Object> pair) {
                        RxError error = toError(pair);
                        if (error != null) {
                            return Observable.error(error);
                        }
                        // Returns the data object as received, without parsing it.
                        return Observable.just(pair.second);
                    }
                });
    }

    /**
     * Returns null for success, which only a non-null meta with code 0 counts as. A missing meta
     * becomes TYPE_UNKNOWN with code -1, and any other code becomes TYPE_SERVER with the server's
     * code and message.
     */
    private static RxError toError(Pair<MetaBean, Object> pair) {
        if (pair.first == null) {
            return RxError.create(RxError.TYPE_UNKNOWN, -1);
        }
        if (pair.first.getCode() != 0) {
            return RxError.create(RxError.TYPE_SERVER, pair.first.getCode(), pair.first.getMessage());
        }
        return null;
    }
}
