/*
 * Looks up cards the user might befriend and sends friend requests, all as RxJava Observables
 * built on JSON POST calls. Each public method builds a small map body and hands it to post. post
 * turns a missing or nonzero meta code into an RxError and otherwise parses the payload into a
 * JsonElement. cards then converts that JSON into a TNPFeed list. addFriend reads the user's cards
 * from ContactStore only on subscription and posts only after that read.
 */
package com.syvero.contact.model;

import android.support.v4.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.business.basicmodule.card.model.CardModel;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.JsonConversionUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * Finding cards to befriend and asking them: a card by its number or its owner's phone (card
 * server), the cards the contact server recommends, and the friend request, sent from the user's
 * first card (the other card's owner then has it among new friends).
 */
public class FriendRequestModel {

    public Observable<List<TNPFeed>> searchCards(String keyword) {
        Map<String, String> body = new HashMap<>(1);
        body.put("keyword", keyword);
        // The keyword goes to the card server unchanged; how it is matched is decided by the
        // server.
        return cards(post(CardModel.CARD_DOMAIN, "/user/searchCard", body));
    }

    public Observable<List<TNPFeed>> getRecommendCards() {
        Map<String, String> body = new HashMap<>(1);
        // The user id is read from SharedPreferencesUtil at call time, so it reflects whoever is
        // signed in when the Observable is built.
        body.put("userId", SharedPreferencesUtil.getInstance().getUserId());
        return cards(post(ContactStore.DOMAIN, "/contact/getRecommendCards", body));
    }

    public Observable<JsonElement> addFriend(final String friendFeedId) {
        // fromCallable defers the ContactStore read until subscription, and flatMap starts the
        // POST only once the sender's feed id is known.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                List<TNPFeed> mine = ContactStore.getInstance().getMyCards(false);
                // With no cards, myFeedId is null and the request is still sent with a null value
                // in the body.
                return mine.isEmpty() ? null : mine.get(0).getFeedId();
            }
        }).flatMap(new Func1<String, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(String myFeedId) {
                Map<String, String> body = new HashMap<>(2);
                body.put("myFeedId", myFeedId);
                body.put("friendFeedId", friendFeedId);
                return post(ContactStore.DOMAIN, "/contact/addFriend", body);
            }
        });
    }

    private static Observable<List<TNPFeed>> cards(Observable<JsonElement> reply) {
        return reply.map(new Func1<JsonElement, List<TNPFeed>>() {
            @Override
            public List<TNPFeed> call(JsonElement data) {
                // The JsonElement is written back to text because fromJsonList takes a JSON
                // string.
                return JsonConversionUtil.fromJsonList(data.toString(), TNPFeed.class);
            }
        });
    }

    private static Observable<JsonElement> post(String domain, String path, Object body) {
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(domain, path, body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(Pair<MetaBean, Object> reply) {
                        MetaBean meta = reply.first;
                        // Only code 0 counts as success; a null meta gives an error with code -1
                        // and a null message.
                        if (meta == null || meta.getCode() != 0) {
                            return Observable.error(RxError.create(RxError.TYPE_SERVER, meta == null ? -1 : meta.getCode(),
                                    meta == null ? null : meta.getMessage()));
                        }
                        // String.valueOf turns the payload object into text before parsing, so a
                        // null payload becomes the text null.
                        return Observable.just(JsonParser.parseString(String.valueOf(reply.second)));
                    }
                });
    }
}
