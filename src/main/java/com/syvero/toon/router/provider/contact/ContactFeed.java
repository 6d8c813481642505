package com.syvero.toon.router.provider.contact;

import com.syvero.toon.router.provider.feed.TNPFeed;


/**
 * A contact: the friend's feed as seen from one of my feeds (myFeedId), with my remark name for it.
 */
public class ContactFeed extends TNPFeed {

    private String myFeedId;
    private String remarkName;

    public String getMyFeedId() {
        return myFeedId;
    }

    public void setMyFeedId(String myFeedId) {
        this.myFeedId = myFeedId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
