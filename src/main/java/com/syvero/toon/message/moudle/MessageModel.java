package com.syvero.toon.message.moudle;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.HashMap;
import java.util.Map;

/**
 * The message module's access to the other modules (feeds, contacts), through the router.
 */
public class MessageModel {

    private static final String SCHEME = "toon";
    private static volatile MessageModel sInstance;

    public static MessageModel getInstance() {
        if (sInstance == null) {
            synchronized (MessageModel.class) {
                if (sInstance == null) {
                    sInstance = new MessageModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * The friend otherFeedId as a contact of myFeedId; null when not a contact.
     */
    public ContactFeed getContactFeed(String myFeedId, String otherFeedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("myFeedId", myFeedId);
        params.put("friendFeedId", otherFeedId);
        Object value = AndroidRouter.open(SCHEME, "contactProvider", "/getContactFeed", params).getValue();
        return value instanceof ContactFeed ? (ContactFeed) value : null;
    }

    /**
     * The locally known feed; null when unknown.
     */
    public TNPFeed getFeedByFeedId(String feedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        Object value = AndroidRouter.open(SCHEME, "feedProvider", "/getFeedById", params).getValue();
        return value instanceof TNPFeed ? (TNPFeed) value : null;
    }
}
