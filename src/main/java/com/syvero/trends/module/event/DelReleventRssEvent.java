package com.syvero.trends.module.event;

/**
 * A content subscription was removed: its cards leave the trends lists.
 */
public class DelReleventRssEvent {
    public String rssId;
}
