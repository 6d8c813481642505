package com.syvero.toon.bean;

import java.util.Map;

/**
 * What the card switch panel shows: the current card (feedId, "" = all cards), whether it shows
 * corner counts, leaves out the "all" entry, offers "create card", and the count per card feedId
 * (showSpotMap).
 */
public class CardListPanelParamBean {

    private String feedId;
    private boolean showCorner;
    private boolean noAll;
    private boolean addCreate;
    private Map<String, Long> showSpotMap;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public boolean isShowCorner() {
        return showCorner;
    }

    public void setShowCorner(boolean showCorner) {
        this.showCorner = showCorner;
    }

    public boolean isNoAll() {
        return noAll;
    }

    public void setNoAll(boolean noAll) {
        this.noAll = noAll;
    }

    public boolean isAddCreate() {
        return addCreate;
    }

    public void setAddCreate(boolean addCreate) {
        this.addCreate = addCreate;
    }

    public Map<String, Long> getShowSpotMap() {
        return showSpotMap;
    }

    public void setShowSpotMap(Map<String, Long> showSpotMap) {
        this.showSpotMap = showSpotMap;
    }
}
