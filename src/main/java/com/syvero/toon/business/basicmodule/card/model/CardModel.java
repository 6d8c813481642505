package com.syvero.toon.business.basicmodule.card.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetCardScoreInfoOutput;
import com.syvero.toon.business.basicmodule.card.contract.CardLevelContract;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Card calls to the card server (host api.card.example).
 */
public class CardModel implements CardLevelContract.Model {

    public static final String CARD_DOMAIN = "api.card.example";
    public static final String GET_CARD_SCORE_INFO = "/user/getCardScoreInfo";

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
}
