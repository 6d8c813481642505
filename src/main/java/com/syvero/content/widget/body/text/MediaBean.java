package com.syvero.content.widget.body.text;

/**
 * One item of a rich summary: type 0 text, 2 map, 3 video, 4 audio; text is the text or the
 * media's label.
 */
public class MediaBean {

    private int type;
    private String text;

    public MediaBean() {
    }

    public MediaBean(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
