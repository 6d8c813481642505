package com.syvero.contact.provider;

import android.text.TextUtils;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.contact.model.ContactStore;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * toon://feedCardProvider: the signed-in user's cards.
 */
@RouterModule(host = "feedCardProvider", scheme = "toon")
public class FeedCardProvider implements IRouter {

    /** True if the user has a card of one of the types; with no types, any card. */
    @RouterPath("/isCardExistByTypes")
    public Boolean isCardExistByTypes(String[] types) {
        return ContactStore.getInstance().hasCardOfTypes(types);
    }

    /** The user's cards; staff cards (type "3") only when includeStaff. */
    @RouterPath("/getAllMyCards")
    public List<TNPFeed> getAllMyCards(boolean includeStaff) {
        return ContactStore.getInstance().getMyCards(includeStaff);
    }

    /** The card type of one of the user's cards; "" if it is not one of them. */
    @RouterPath("/getCardType")
    public String getCardType(String feedId) {
        return ContactStore.getInstance().getCardType(feedId);
    }

    /**
     * The aspect of my card feedId towards the card beVisitFeedId: 1 one of my own cards, 2 a
     * friend of feedId, 3 anyone else; 0 when feedId is not one of my cards.
     */
    @RouterPath("/getAspect")
    public int getAspect(String feedId, String beVisitFeedId) {
        ContactStore store = ContactStore.getInstance();
        if (TextUtils.isEmpty(store.getCardType(feedId))) {
            return 0;
        }
        if (!TextUtils.isEmpty(store.getCardType(beVisitFeedId))) {
            return 1;
        }
        return store.getContactFeed(feedId, beVisitFeedId) != null ? 2 : 3;
    }

    /** The user's cards of one card type. */
    @RouterPath("/getMyCardsByType")
    public List<TNPFeed> getMyCardsByType(String type) {
        List<TNPFeed> cards = new ArrayList<>();
        for (TNPFeed card : ContactStore.getInstance().getMyCards(true)) {
            if (type != null && type.equals(ContactStore.getInstance().getCardType(card.getFeedId()))) {
                cards.add(card);
            }
        }
        return cards;
    }
}
