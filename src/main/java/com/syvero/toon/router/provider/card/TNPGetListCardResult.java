package com.syvero.toon.router.provider.card;

/**
 * The card server's answer on one card: status 0 = the card no longer exists.
 */
public class TNPGetListCardResult implements java.io.Serializable {

    private String feedId;
    private int status;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
