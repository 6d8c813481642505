package com.syvero.toon.router.provider.card;

import java.io.Serializable;

/**
 * What the avatar / background screen shows: the card (cardFeedId, feedId), type 0 avatar or 1
 * background, the current image's url, and whether the image may be changed (update).
 */
public class SettingImageBean implements Serializable {

    private String cardFeedId;
    private String feedId;
    private int type;
    private String url;
    private boolean update;

    public String getCardFeedId() {
        return cardFeedId;
    }

    public void setCardFeedId(String cardFeedId) {
        this.cardFeedId = cardFeedId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
