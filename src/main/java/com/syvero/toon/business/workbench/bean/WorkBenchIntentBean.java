package com.syvero.toon.business.workbench.bean;

/**
 * A request to a workbench page to reload the card of feedId.
 */
public class WorkBenchIntentBean {

    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}
