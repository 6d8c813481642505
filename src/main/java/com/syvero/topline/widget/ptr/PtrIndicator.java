package com.syvero.topline.widget.ptr;

/**
 * The state of the current pull: its offset and whether it is the header (pull down) or the
 * footer (pull up).
 */
public class PtrIndicator {
    private boolean header = true;
    private int offsetY;

    public boolean isHeader() {
        return header;
    }

    void setHeader(boolean header) {
        this.header = header;
    }

    public int getOffsetY() {
        return offsetY;
    }

    void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
