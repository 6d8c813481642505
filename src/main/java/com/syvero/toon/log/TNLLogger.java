package com.syvero.toon.log;

import android.content.Context;

import com.syvero.network.common.ToonServiceRxWrapper;
import com.solvotec.logger.log.ToonLog;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Operation log: each OptInfoSubmit sends one record (who, what function, which operation) to
 * the log server da.logserver.example, in the background; a failed send is only logged.
 */
public class TNLLogger {

    private static final String TAG = "TNLLogger";
    public static final String LOG_DOMAIN = "da.logserver.example";
    public static final String LOG_OPT_INFO = "/log/optInfo";

    /**
     * @param feedId       the acting card, or null
     * @param functionType the kind of function ("1" page, "3" app, "4" statistics, ...)
     * @param functionId   the operation code, e.g. "W0020"
     * @param type         a sub-type, or null
     * @param bizData      extra JSON, or null
     * @param level        the record's level
     */
    public static void OptInfoSubmit(Context context, String feedId, String functionType, String functionId,
                                     String type, String bizData, String level) {
        Map<String, String> record = new HashMap<>();
        record.put("feedId", feedId);
        record.put("functionType", functionType);
        record.put("functionId", functionId);
        record.put("type", type);
        record.put("bizData", bizData);
        record.put("level", level);
        record.put("time", String.valueOf(System.currentTimeMillis()));
        ToonLog.log_d(TAG, "opt " + functionType + "/" + functionId);
        ToonServiceRxWrapper.getInstance().addPostJsonRequest(LOG_DOMAIN, LOG_OPT_INFO, record)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object reply) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToonLog.log_e(TAG, "opt info not sent: " + e);
                    }
                });
    }
}
