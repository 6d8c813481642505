package com.syvero.toon.bean.rxevent;

/**
 * RxBus event: the card beVisitFeedId (seen from visitFeedId) changed; refreshType 1 = reload the
 * screens that show it.
 */
public class RefreshWorkBenchEvent {

    private String beVisitFeedId;
    private String visitFeedId;
    private int refreshType;

    public String getBeVisitFeedId() {
        return beVisitFeedId;
    }

    public void setBeVisitFeedId(String beVisitFeedId) {
        this.beVisitFeedId = beVisitFeedId;
    }

    public String getVisitFeedId() {
        return visitFeedId;
    }

    public void setVisitFeedId(String visitFeedId) {
        this.visitFeedId = visitFeedId;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }
}
