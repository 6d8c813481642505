/*
 * Implements the home page Model by sending GET requests through ToonServiceRxWrapper and turning
 * each reply's data part into a bean with Gson. Every public call goes through getJson, which
 * fails the stream on a missing meta or a non-zero code; get then parses what remains. The weather
 * bean is written to HomePreferencesUtil and the page data's raw JSON to HomeDataUtil as each
 * passes through. Both are therefore stored only after a reply with a good meta.
 */
package com.syvero.toonlib.business.homepageround.models;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toonlib.business.homepageround.bean.BackgroundBean;
import com.syvero.toonlib.business.homepageround.bean.HomePageResponse;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;
import com.syvero.toonlib.business.homepageround.bean.MoreServiceResponse;
import com.syvero.toonlib.business.homepageround.bean.QueryMasterEcardBean;
import com.syvero.toonlib.business.homepageround.bean.QueryMasterEcardInput;
import com.syvero.toonlib.business.homepageround.contract.CustomHomePageContract;
import com.syvero.toonlib.business.homepageround.util.HomeDataUtil;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The home page server's data, through ToonServiceRxWrapper as ServeSearchModel does. The page
 * data and the weather are also cached for the next start.
 */
public class CustomHomePageModel implements CustomHomePageContract.Model {
    /**
     * Public so it can be read from outside; all six paths below are requested on this domain.
     */
    public static final String DOMAIN = "api.homepage.example";
    private static final String NAV_SEARCH_CONTENT = "/homepage/navSearchContent";
    private static final String BACKGROUND_IMG = "/homepage/backgroundImg";
    private static final String LIFE_INFO = "/homepage/lifeInfo";
    private static final String QUERY_MASTER_ECARD = "/homepage/queryMasterEcard";
    private static final String MORE_SERVICE = "/homepage/moreService";
    private static final String HOME_PAGE_DATA = "/homepage/homePageData";

    @Override
    public Observable<String> getNavSearchContent() {
        // Parsing to String.class makes Gson read the data part as a JSON string.
        return get(NAV_SEARCH_CONTENT, null, String.class);
    }

    @Override
    public Observable<BackgroundBean> getBackgroudImg() {
        return get(BACKGROUND_IMG, null, BackgroundBean.class);
    }

    @Override
    public Observable<LifeBean> getLifeInfo() {
        // doOnNext runs before the subscriber sees the item, so the cache is written first; it is
        // handed null when the data was JSON null.
        return get(LIFE_INFO, null, LifeBean.class).doOnNext(new Action1<LifeBean>() {
            @Override
            public void call(LifeBean lifeBean) {
                HomePreferencesUtil.getInstance().putLifeInfo(lifeBean);
            }
        });
    }

    @Override
    public Observable<QueryMasterEcardBean> getQueryMasterEcard(QueryMasterEcardInput input) {
        // The input object is passed to the wrapper as the query.
        return get(QUERY_MASTER_ECARD, input, QueryMasterEcardBean.class);
    }

    @Override
    public Observable<MoreServiceResponse> getMoreServiceData(int groupType) {
        // A new map on each call, holding only the group type as text.
        Map<String, String> query = new HashMap<>();
        query.put("groupType", String.valueOf(groupType));
        return get(MORE_SERVICE, query, MoreServiceResponse.class);
    }

    @Override
    public Observable<HomePageResponse> getHomePageData(String timeStamp) {
        Map<String, String> query = new HashMap<>();
        query.put("timeStamp", timeStamp);
        return getJson(HOME_PAGE_DATA, query).map(new Func1<JsonElement, HomePageResponse>() {
            @Override
            public HomePageResponse call(JsonElement data) {
                // Returning before the save means saveHomepageAppsData is never called with empty
                // data.
                if (data == null || data.isJsonNull()) {
                    return null;
                }
                // Saved as raw JSON text before parsing, so the stored copy keeps every field,
                // including those HomePageResponse does not map.
                HomeDataUtil.saveHomepageAppsData(data.toString());
                // fromJson on the parsed tree avoids reading the text again.
                return new Gson().fromJson(data, HomePageResponse.class);
            }
        });
    }

    /**
     * Shared parser for the bean-typed calls: type is the class Gson builds from the data part.
     */
    private <T> Observable<T> get(String path, Object query, final Class<T> type) {
        return getJson(path, query).map(new Func1<JsonElement, T>() {
            @Override
            public T call(JsonElement data) {
                // A missing data element and a JSON null both give a null item rather than an
                // error, so subscribers get onNext(null).
                return data == null || data.isJsonNull() ? null : new Gson().fromJson(data, type);
            }
        });
    }

    /**
     * A missing meta becomes RxError(-1, -1); a code other than 0 an error with the server's code
     * and message.
     */
    private Observable<JsonElement> getJson(String path, Object query) {
        // The wrapper emits a Pair of the reply's meta and its data part; flatMap turns a bad meta
        // into an error and a good one into a one-item stream.
        return ToonServiceRxWrapper.getInstance().addGetStringRequest(DOMAIN, path, query)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(Pair<MetaBean, Object> pair) {
                        // Checked first so that getCode below is never called on null.
                        if (pair.first == null) {
                            return Observable.error(RxError.create(-1, -1));
                        }
                        if (pair.first.getCode() != 0) {
                            // The server's code and message travel in the error, e.g. meta code 5
                            // fails the stream with RxError.create(1, 5, message).
                            return Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
                        }
                        // The data part is cast to JsonElement; if it is another type, the cast
                        // throws inside flatMap and the stream fails.
                        return Observable.just((JsonElement) pair.second);
                    }
                });
    }
}
