package com.syvero.content.util;

import android.support.v4.util.Pair;

import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;

import rx.Observable;

/**
 * Turns a server reply (meta, data) into a stream: code 0 gives the data, anything else an
 * RxError with the meta's code and message.
 */
public class TrendsModelUtil {

    public static <T> Observable<T> toObservable(Pair<MetaBean, T> data) {
        if (data == null || data.first == null) {
            return Observable.error(RxError.create(RxError.TYPE_PARSE, -1, "no reply"));
        }
        MetaBean meta = data.first;
        if (meta.getCode() != 0) {
            return Observable.error(RxError.create(RxError.TYPE_SERVER, meta.getCode(), meta.getMessage()));
        }
        return Observable.just(data.second);
    }
}
