/*
 * Fetches the user's audit status or audit info by POSTing the mobile number as JSON to one of two
 * auth-server paths. Both go through one generic query, which turns the reply's meta into errors
 * and the reply's data into the requested bean. newQueryUserAuditInfo is the contract entry point
 * for other modules and runs the same request as queryUserAuditInfo. Each call builds a new
 * Observable, and nothing is cached between calls.
 */
package com.syvero.toonauth.authentication.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.contract.AuthenticationInfoContract;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * The user's real-name audit status and info from the auth server (host auth.example), by mobile.
 */
public class AuthenticationModel implements AuthenticationInfoContract.Model {

    public static final String PATH_AUDIT_STATUS = "/auth/user/auditStatus";
    public static final String PATH_AUDIT_INFO = "/auth/user/auditInfo";

    public Observable<TNPUserNewAuditStatus> queryUserAuditStatus(String mobile) {
        return query(PATH_AUDIT_STATUS, mobile, TNPUserNewAuditStatus.class);
    }

    public Observable<TNPUserNewAuditInfo> queryUserAuditInfo(String mobile) {
        return query(PATH_AUDIT_INFO, mobile, TNPUserNewAuditInfo.class);
    }

    @Override
    public Observable<TNPUserNewAuditInfo> newQueryUserAuditInfo(String mobile) {
        return queryUserAuditInfo(mobile);
    }

    /**
     * The beans keep the reply's data under "data", so the data is wrapped before parsing.
     */
    private <T> Observable<T> query(String path, String mobile, final Class<T> type) {
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", mobile);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(FaceCheckWithPersonInfoModel.AUTH_DOMAIN, path, body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<T>>() {
                    @Override
                    public Observable<T> call(Pair<MetaBean, Object> data) {
                        // A missing meta means the reply could not be read, so the stream fails
                        // with RxError TYPE_UNKNOWN and code -1 instead of emitting a bean.
                        if (data.first == null) {
                            return Observable.error(RxError.create(RxError.TYPE_UNKNOWN, -1));
                        }
                        // Any non-zero meta code is a server refusal. Its code and message pass
                        // through in the RxError so subscribers can tell the cases apart.
                        if (data.first.getCode() != 0) {
                            return Observable.error(RxError.create(RxError.TYPE_SERVER, data.first.getCode(), data.first.getMessage()));
                        }
                        Gson gson = new Gson();
                        JsonObject wrapped = new JsonObject();
                        // Example: data {"statusCode":"L1"} becomes {"data":{"statusCode":"L1"}},
                        // which Gson maps onto the bean's data field, giving
                        // getData().getStatusCode() == "L1".
                        wrapped.add("data", gson.toJsonTree(data.second));
                        return Observable.just(gson.fromJson(wrapped, type));
                    }
                });
    }
}
