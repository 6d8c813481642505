package com.syvero.toon.router.provider.card;

import java.util.List;

/**
 * A card of a scene as the card server gives it (getListCardNew) and as the card cache keeps it
 * (JSON): title, subtitle, card number, avatar and background, its scene, the owner's sex ("1"
 * female), the vCard values (JSON text, fieldId to value, resolved against the scene's fields by
 * getVCardInfo) and the custom fields.
 */
public class TNPGetListSceneCardResult {

    private String feedId;
    private String title;
    private String subtitle;
    private String cardNumber;
    private String avatarId;
    private String backgroundId;
    private String sceneId;
    private Integer sex;
    private String vCardValueList;
    private List<TNPCustomFieldListBean> customFieldList;

    public String getFeedId() {
        return feedId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public String getBackgroundId() {
        return backgroundId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public Integer getSex() {
        return sex;
    }

    public String getvCardValueList() {
        return vCardValueList;
    }

    public List<TNPCustomFieldListBean> getCustomFieldList() {
        return customFieldList;
    }
}
