package com.syvero.toon.common.rxevent;

/**
 * RxBus event about messages; action "broadcast_bubble_refresh" carries the new total unread count.
 */
public class RefreshMSGEvent {

    private String action;
    private long totalUnReadCount;

    public RefreshMSGEvent(String action, long totalUnReadCount) {
        this.action = action;
        this.totalUnReadCount = totalUnReadCount;
    }

    public String getAction() {
        return action;
    }

    public long getTotalUnReadCount() {
        return totalUnReadCount;
    }
}
