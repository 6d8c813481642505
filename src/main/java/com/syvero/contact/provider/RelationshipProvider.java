package com.syvero.contact.provider;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.contact.bean.FriendUnConfirmFeed;
import com.syvero.contact.model.ContactStore;

import java.util.List;

/**
 * toon://relationshipProvider: new-friend requests.
 */
@RouterModule(host = "relationshipProvider", scheme = "toon")
public class RelationshipProvider implements IRouter {

    /** The unread new-friend requests of the card myFeedId; "" or null for all the user's cards. */
    @RouterPath("/getUnReadNewFriend")
    public List<FriendUnConfirmFeed> getUnReadNewFriend(String myFeedId) {
        return ContactStore.getInstance().getUnReadNewFriends(myFeedId);
    }
}
