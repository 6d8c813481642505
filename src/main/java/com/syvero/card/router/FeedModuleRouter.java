package com.syvero.card.router;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.HashMap;

/**
 * Calls into the feed module (feedProvider) from the card screens.
 */
public class FeedModuleRouter {

    /** The locally known feed (card) of this id, or null when there is none. */
    public TNPFeed getFeedById(String feedId) {
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("feedId", feedId);
        Object feed = AndroidRouter.open("toon", "feedProvider", "/getFeedById", map).getValue();
        return feed instanceof TNPFeed ? (TNPFeed) feed : null;
    }
}
