/*
 * Carries one feed's identity and display data between modules as a plain serializable bean: id,
 * title, avatar, subtitle, tag, reserved text, the title's pinyin and the owning user's id. Each
 * field is a nullable String that a matching getter and setter read and write with no checks, and
 * subclasses such as the contact and company entities add their own fields on top.
 */
package com.syvero.toon.router.provider.feed;

import java.io.Serializable;

/**
 * A feed (card) as the providers hand it around; Gson/JSON keys are the field names.
 */
public class TNPFeed implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or
     * removing a field changes it and breaks reading back instances serialized before.
     */
    private String feedId;
    private String title;
    private String avatarId;
    private String subtitle;
    private String tag;
    private String reserved;
    private String titlePinYin;
    private String userId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getTitlePinYin() {
        return titlePinYin;
    }

    public void setTitlePinYin(String titlePinYin) {
        this.titlePinYin = titlePinYin;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
