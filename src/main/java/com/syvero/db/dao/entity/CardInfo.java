package com.syvero.db.dao.entity;

/**
 * A row of the card cache (CardInfoDBMgr): the card of a feed as JSON (TNPGetListSceneCardResult).
 */
public class CardInfo {

    private String feedId;
    private String cardResult;

    public CardInfo(String feedId, String cardResult) {
        this.feedId = feedId;
        this.cardResult = cardResult;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getCardResult() {
        return cardResult;
    }
}
