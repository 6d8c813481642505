package com.syvero.toon.business.basicmodule.card.bean.local;

import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetPercentInfoOutput;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetVCardInfo;
import com.syvero.toon.router.provider.card.TNPGetListSceneCardResult;

import java.util.List;

/**
 * What the own card page shows: the card, its scene's watermark, its vCard fields and its level.
 * The avatar and background are the card's own.
 */
public class CardPreviewBean {

    private String feedId;
    private TNPGetListSceneCardResult cardResult;
    private String waterMarkUrl;
    private List<TNPGetVCardInfo> vcardInfo;
    private TNPGetPercentInfoOutput cardLevel;

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public TNPGetListSceneCardResult getCardResult() {
        return cardResult;
    }

    public void setCardResult(TNPGetListSceneCardResult cardResult) {
        this.cardResult = cardResult;
    }

    public String getWaterMarkUrl() {
        return waterMarkUrl;
    }

    public void setWaterMarkUrl(String waterMarkUrl) {
        this.waterMarkUrl = waterMarkUrl;
    }

    public List<TNPGetVCardInfo> getVcardInfo() {
        return vcardInfo;
    }

    public void setVcardInfo(List<TNPGetVCardInfo> vcardInfo) {
        this.vcardInfo = vcardInfo;
    }

    public TNPGetPercentInfoOutput getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(TNPGetPercentInfoOutput cardLevel) {
        this.cardLevel = cardLevel;
    }

    /** The card's avatar; null while no card is held. */
    public String getAvatarId() {
        return cardResult == null ? null : cardResult.getAvatarId();
    }

    /** The card's background; null while no card is held. */
    public String getBackgroundId() {
        return cardResult == null ? null : cardResult.getBackgroundId();
    }
}
