package com.syvero.toon.common.rxevent;

/**
 * RxBus event: the badge of one bottom tab. functionType picks the tab (0 notices, 1 home,
 * 2 contacts, 3 headlines, 4 my); type "0" shows or hides a dot, any other type shows cornerCount.
 */
public class RefreshIndicatorEvent {

    private int functionType;
    private boolean showIndicator;
    private String type;
    private long cornerCount;

    public RefreshIndicatorEvent(int functionType, String type, boolean showIndicator, long cornerCount) {
        this.functionType = functionType;
        this.type = type;
        this.showIndicator = showIndicator;
        this.cornerCount = cornerCount;
    }

    public int getFunctionType() {
        return functionType;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public String getType() {
        return type;
    }

    public long getCornerCount() {
        return cornerCount;
    }
}
