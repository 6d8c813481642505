package com.syvero.contact.router;

import com.solbeto.router.AndroidRouter;
import com.syvero.contact.bean.FriendUnConfirmFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact module's calls into the relationship module (toon://relationshipProvider).
 */
public class RelationshipModuleRouter {

    /** The unread new-friend requests of my card myFeedId; "" for all my cards. */
    @SuppressWarnings("unchecked")
    public List<FriendUnConfirmFeed> getUnReadNewFriend(String myFeedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("myFeedId", myFeedId);
        Object value = AndroidRouter.open("toon", "relationshipProvider", "/getUnReadNewFriend", params).getValue();
        return value instanceof List ? (List<FriendUnConfirmFeed>) value : new ArrayList<FriendUnConfirmFeed>();
    }
}
