package com.syvero.contact.provider;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.contact.model.ContactStore;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * toon://contactProvider: the user's friends.
 */
@RouterModule(host = "contactProvider", scheme = "toon")
public class ContactProvider implements IRouter {

    /** The friend friendFeedId of my card myFeedId; null if they are not friends. */
    @RouterPath("/getContactFeed")
    public ContactFeed getContactFeed(String myFeedId, String friendFeedId) {
        return ContactStore.getInstance().getContactFeed(myFeedId, friendFeedId);
    }

    /** The friends of my card myFeedId ("-1": of all my cards). */
    @RouterPath("/getFriendByMyFeedId")
    public java.util.List<ContactFeed> getFriendByMyFeedId(String myFeedId) {
        return ContactStore.getInstance().getFriends(myFeedId);
    }

    /** Drops the friend friendFeedId of my card myFeedId from the contacts; false if it was not one. */
    @RouterPath("/deleteContact")
    public Boolean deleteContact(String myFeedId, String friendFeedId) {
        return ContactStore.getInstance().deleteFriend(myFeedId, friendFeedId);
    }

    /**
     * The relation flags feedId keeps about passiveFeedId for the relation type (1 blacklist:
     * bit 0 blocked; 2 mute: bit 1 no push); -1 when there is no record.
     */
    @RouterPath("/getRelationByFeedIdAndType")
    public int getRelationByFeedIdAndType(String feedId, String passiveFeedId, int type) {
        return ContactStore.getInstance().getRelation(feedId, passiveFeedId, type);
    }
}
