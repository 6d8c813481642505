package com.syvero.content.widget.emoji.bean;

/**
 * One emoji: its text form in content ("[smile]"-like, 1 to 3 characters in brackets) and its
 * drawable.
 */
public class Emojicon {

    private final String emojiDesc;
    private final int emojiIconId;

    public Emojicon(String emojiDesc, int emojiIconId) {
        this.emojiDesc = emojiDesc;
        this.emojiIconId = emojiIconId;
    }

    public String getEmojiDesc() {
        return emojiDesc;
    }

    public int getEmojiIconId() {
        return emojiIconId;
    }
}
