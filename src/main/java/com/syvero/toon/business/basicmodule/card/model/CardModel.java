/*
 * Builds the card server requests. Each method puts its fields into a string map, posts it as JSON
 * through ToonServiceRxWrapper and turns the reply payload into a bean with Gson. A reply with no
 * meta or a non-zero code fails with an RxError. The scene list is the only local state:
 * loadScenes stores what the server sends and announces it on RxBus, and getSenceInfo answers from
 * the stored copy while starting that load at most once per user per process.
 */
package com.syvero.toon.business.basicmodule.card.model;

import android.content.Intent;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvotec.logger.log.ToonLog;
import com.syvero.db.dao.entity.SceneInfo;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetCardScoreInfoOutput;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetPercentInfoOutput;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetVCardInfo;
import com.syvero.toon.business.basicmodule.card.contract.CardLevelContract;
import com.syvero.toon.business.basicmodule.card.contract.CardMoreSceneContract;
import com.syvero.toon.business.basicmodule.card.contract.CardPersonInfoContract;
import com.syvero.toon.business.basicmodule.card.contract.CreateCardNewContract;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.card.TNPGetListSceneCardResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Card calls to the card server (host api.card.example).
 */
public class CardModel implements CardLevelContract.Model, CardPersonInfoContract.Model,
        CardMoreSceneContract.Model, CreateCardNewContract.Model {

    private static final String TAG = "CardModel";

    public static final String CARD_DOMAIN = "api.card.example";
    public static final String GET_CARD_SCORE_INFO = "/user/getCardScoreInfo";
    public static final String GET_LIST_CARD_NEW = "/user/getListCardNew";
    public static final String GET_PERCENT_INFO = "/user/getPercentInfo";
    public static final String GET_SCENE_INFO = "/user/getSceneInfo";
    public static final String GET_LIST_SCENE = "/user/getListScene";
    public static final String GET_VCARD_INFO = "/user/getVCardInfo";
    public static final String CREATE_CARD = "/user/createCard";

    /** The user whose scene list was loaded from the server in this process. */
    private static volatile String sScenesLoadedFor;

    /**
     * Does the same checks as post in its own chain, passing -1 and 1 as the error types. It reads
     * the payload through toString with no parse catch, so a Gson failure is thrown inside
     * flatMap, and RxJava delivers that to onError.
     */
    @Override
    public Observable<TNPGetCardScoreInfoOutput> getCardScoreInfo(String feedId, String userId) {
        Map<String, String> input = new HashMap<>();
        input.put("feedId", feedId);
        input.put("userId", userId);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(CARD_DOMAIN, GET_CARD_SCORE_INFO, input)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<TNPGetCardScoreInfoOutput>>() {
                    @Override
                    public Observable<TNPGetCardScoreInfoOutput> call(Pair<MetaBean, Object> pair) {
                        if (pair.first == null) {
                            return Observable.error(RxError.create(-1, -1));
                        }
                        if (pair.first.getCode() != 0) {
                            return Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
                        }
                        return Observable.just(new Gson().fromJson(pair.second.toString(), TNPGetCardScoreInfoOutput.class));
                    }
                });
    }

    @Override
    public Observable<TNPGetListSceneCardResult> getListCardNew(String feedId) {
        // feedInput adds the signed-in user's id next to feedId.
        return post(GET_LIST_CARD_NEW, feedInput(feedId), TNPGetListSceneCardResult.class);
    }

    @Override
    public Observable<TNPGetPercentInfoOutput> getPercentInfo(String feedId) {
        return post(GET_PERCENT_INFO, feedInput(feedId), TNPGetPercentInfoOutput.class);
    }

    @Override
    public Observable<SceneInfo> getSceneInfo(String sceneId) {
        Map<String, String> input = new HashMap<>();
        input.put("sceneId", sceneId);
        return post(GET_SCENE_INFO, input, SceneInfo.class);
    }

    @Override
    public Observable<List<TNPGetVCardInfo>> getVCardInfoRx(String vCardValueList, String sceneId, String type) {
        Map<String, String> input = new HashMap<>();
        input.put("vCardValueList", vCardValueList);
        input.put("sceneId", sceneId);
        input.put("type", type);
        // The anonymous TypeToken subclass keeps the generic List<TNPGetVCardInfo> type at run
        // time, so Gson builds a list of beans instead of maps.
        return post(GET_VCARD_INFO, input, new TypeToken<List<TNPGetVCardInfo>>() {
        }.getType());
    }

    /**
     * The stored scenes. The first call for a user in this process also loads the server's list in
     * the background; once it is stored, the refresh_scene_broadcast Intent goes out on RxBus.
     */
    @Override
    public List<SceneInfo> getSenceInfo(int count) {
        // With no signed-in user, no load starts and only the stored list comes back. The user id
        // is recorded before the load starts, so later calls for the same user skip the load even
        // while it is still running.
        String userId = SharedPreferencesUtil.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId) && !userId.equals(sScenesLoadedFor)) {
            sScenesLoadedFor = userId;
            // Runs on the io scheduler with no observeOn, so both handlers run there too. The
            // success handler is empty because doOnNext in loadScenes has already stored the list
            // and sent the broadcast.
            loadScenes().subscribeOn(Schedulers.io()).subscribe(new Action1<List<SceneInfo>>() {
                @Override
                public void call(List<SceneInfo> scenes) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Tried again on the next call.
                    sScenesLoadedFor = null;
                    ToonLog.log_e(TAG, "load scenes failed: " + throwable.getMessage());
                }
            });
        }
        // Read on the caller's thread, so the first call for a user gets what was stored before,
        // possibly an empty list. The fresh list arrives only with the broadcast.
        return CardInfoDBMgr.getInstance().getScenes(count);
    }

    @Override
    public Observable<List<SceneInfo>> loadScenes() {
        Map<String, String> input = new HashMap<>();
        input.put("userId", SharedPreferencesUtil.getInstance().getUserId());
        Observable<List<SceneInfo>> scenes = post(GET_LIST_SCENE, input, new TypeToken<List<SceneInfo>>() {
        }.getType());
        // doOnNext runs before the subscriber's onNext, so whoever receives the list finds it
        // already stored. The broadcast goes out only when replaceScenes returns true; with no
        // user database the list is still emitted but not stored.
        return scenes.doOnNext(new Action1<List<SceneInfo>>() {
            @Override
            public void call(List<SceneInfo> list) {
                if (CardInfoDBMgr.getInstance().replaceScenes(list)) {
                    Intent intent = new Intent(AppContextUtils.getAppContext().getString(
                            com.syvero.card.R.string.refresh_scene_broadcast));
                    // The Intent carries the refresh_scene_broadcast string as its action and
                    // nothing else.
                    RxBus.getInstance().send(intent);
                }
            }
        });
    }

    @Override
    public Observable<String> createCard(String sceneId, String title, String sex, String birthday) {
        Map<String, String> input = new HashMap<>();
        input.put("userId", SharedPreferencesUtil.getInstance().getUserId());
        input.put("sceneId", sceneId);
        input.put("title", title);
        input.put("sex", sex);
        input.put("birthday", birthday);
        // The reply is read as a TNPGetListSceneCardResult and only its feedId is passed on;
        // nothing is cached locally here.
        Observable<TNPGetListSceneCardResult> card = post(CREATE_CARD, input, TNPGetListSceneCardResult.class);
        return card.map(new Func1<TNPGetListSceneCardResult, String>() {
            @Override
            public String call(TNPGetListSceneCardResult result) {
                return result.getFeedId();
            }
        });
    }

    private static Map<String, String> feedInput(String feedId) {
        Map<String, String> input = new HashMap<>();
        input.put("feedId", feedId);
        input.put("userId", SharedPreferencesUtil.getInstance().getUserId());
        return input;
    }

    /** POSTs to the card server; a reply with a non-zero code becomes an RxError. */
    private static <T> Observable<T> post(String path, Object input, final Type type) {
        // Each reply is checked in order: no meta gives TYPE_UNKNOWN, a non-zero code gives
        // TYPE_SERVER with the server's code and message, and only code 0 is parsed.
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(CARD_DOMAIN, path, input)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<T>>() {
                    @Override
                    public Observable<T> call(Pair<MetaBean, Object> pair) {
                        if (pair.first == null) {
                            return Observable.error(RxError.create(RxError.TYPE_UNKNOWN, -1));
                        }
                        if (pair.first.getCode() != 0) {
                            return Observable.error(RxError.create(RxError.TYPE_SERVER, pair.first.getCode(),
                                    pair.first.getMessage()));
                        }
                        try {
                            // String.valueOf turns a null payload into the text "null", which Gson
                            // reads as null, so a code-0 reply without data emits null instead of
                            // failing.
                            T value = new Gson().fromJson(String.valueOf(pair.second), type);
                            return Observable.just(value);
                        } catch (RuntimeException e) {
                            // Gson parse failures are runtime exceptions; here they become a
                            // TYPE_PARSE error carrying the cause.
                            return Observable.error(RxError.create(RxError.TYPE_PARSE, -1, e.getMessage(), e));
                        }
                    }
                });
    }
}
