package com.syvero.contact.bean;

import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * A new-friend request not yet confirmed: feedId asks my card myFeedId to become friends.
 * status as RelationshipConfig.NEW_FRIEND_INFO_STATUS_* ("2" unconfirmed).
 */
public class FriendUnConfirmFeed extends TNPFeed {

    private String myFeedId;
    private String status;

    public String getMyFeedId() {
        return myFeedId;
    }

    public void setMyFeedId(String myFeedId) {
        this.myFeedId = myFeedId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
