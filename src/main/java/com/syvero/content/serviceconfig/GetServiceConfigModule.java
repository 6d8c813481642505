/*
 * Fetches the content service configuration from the server as an RxJava stream. A GET to
 * "/user/contentConfig" on TrendsConfig.DOMAIN yields a (meta, raw payload) pair, and the
 * payload's string form is parsed as JSON into a TrendsServiceConfig. TrendsModelUtil.toObservable
 * then turns that pair into an observable of the config alone. TrendsServiceConfigUtil subscribes
 * to this stream and persists what it emits.
 */
package com.syvero.content.serviceconfig;

import android.support.v4.util.Pair;

import com.syvero.content.config.TrendsConfig;
import com.syvero.content.util.ContentLog;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.JsonConversionUtil;

import rx.Observable;
import rx.functions.Func1;

public class GetServiceConfigModule{
    private final static String TAG = "GetServiceConfigModule";

    public Observable<TrendsServiceConfig> getConfigFromNet() {
        ContentLog.log_d(TAG, "获得动态服务器中的配置 getConfigFromNet "  );
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(TrendsConfig.DOMAIN,"/user/contentConfig",null)
                .map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, TrendsServiceConfig>>() {
                    @Override
                    public Pair<MetaBean, TrendsServiceConfig> call(Pair<MetaBean, Object> data) {
                        // Stays null when the response, its meta or its payload is missing, and
                        // that null pair is handed unchanged to TrendsModelUtil.toObservable in
                        // the flatMap below.
                        Pair<MetaBean, TrendsServiceConfig> result = null;
                        if(data != null && data.first != null && data.second != null) {
                            ContentLog.log_d(TAG, "返回值，meta=" + data.first.toString());
                            ContentLog.log_d(TAG, "返回值，data=" + data.second.toString());
                            // The payload is converted with toString() before parsing, so the
                            // object must print as the JSON text of the config.
                            TrendsServiceConfig config = JsonConversionUtil.fromJson(data.second.toString(), TrendsServiceConfig.class);
                            result = new Pair<>(data.first, config);
                        }else{
                            ContentLog.log_d(TAG, "返回值, err");
                        }
                        return result;
                    }
                }).flatMap(new Func1<Pair<MetaBean, TrendsServiceConfig>, Observable<TrendsServiceConfig>>() {
                    @Override
                    public Observable<TrendsServiceConfig> call(Pair<MetaBean, TrendsServiceConfig> data) {
                        return TrendsModelUtil.toObservable(data);
                    }
                });
    }
}
