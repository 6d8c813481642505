/*
 * A plain serializable holder for one emoji: seven string fields, each with a getter and setter
 * and no other logic, so any field can be null until a caller sets it.
 */
package com.syvero.toon.message.moudle.bean;

/**
 * One emoji of an emoji pack: its static icon and its gif (text, url), pack and description.
 */
public class EmojiItem implements java.io.Serializable {

    private String emojiId;
    private String emojiPackId;
    /**
     * The icon and the gif each come as two fields, a value and a url; neither is set from the
     * other, so a caller that needs both must fill both.
     */
    private String emojiIcon;
    private String emojiIconUrl;
    private String emojiGif;
    private String emojiGifUrl;
    private String emojiDesc;

    public String getEmojiId() {
        return emojiId;
    }

    /**
     * Each setter stores the value as given, null or empty included, with no check.
     */
    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getEmojiPackId() {
        return emojiPackId;
    }

    public void setEmojiPackId(String emojiPackId) {
        this.emojiPackId = emojiPackId;
    }

    public String getEmojiIcon() {
        return emojiIcon;
    }

    public void setEmojiIcon(String emojiIcon) {
        this.emojiIcon = emojiIcon;
    }

    public String getEmojiIconUrl() {
        return emojiIconUrl;
    }

    public void setEmojiIconUrl(String emojiIconUrl) {
        this.emojiIconUrl = emojiIconUrl;
    }

    public String getEmojiGif() {
        return emojiGif;
    }

    public void setEmojiGif(String emojiGif) {
        this.emojiGif = emojiGif;
    }

    public String getEmojiGifUrl() {
        return emojiGifUrl;
    }

    public void setEmojiGifUrl(String emojiGifUrl) {
        this.emojiGifUrl = emojiGifUrl;
    }

    public String getEmojiDesc() {
        return emojiDesc;
    }

    public void setEmojiDesc(String emojiDesc) {
        this.emojiDesc = emojiDesc;
    }
}
