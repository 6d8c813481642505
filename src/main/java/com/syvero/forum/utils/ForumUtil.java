package com.syvero.forum.utils;

import com.syvero.contact.router.CardModuleRouter;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * Forum helpers.
 */
public class ForumUtil {

    /** The feed the viewer acts with when none is given: the first of the viewer's cards; null if none. */
    public static String getDefaultFeedId() {
        List<TNPFeed> cards = new CardModuleRouter().getAllMyCards(false);
        return cards.isEmpty() ? null : cards.get(0).getFeedId();
    }
}
