package com.solvotec.tnim.comm;

import java.io.Serializable;

/**
 * A feed named in a message's @ list; CTNMessage writes and reads it as JSON {feedId, userId}.
 */
public class Feed implements Serializable {

    private String feedId;
    private String userId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
