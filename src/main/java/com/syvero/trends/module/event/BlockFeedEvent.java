package com.syvero.trends.module.event;

/**
 * A feed was blocked: its cards leave the trends lists.
 */
public class BlockFeedEvent {
    public String feedId;
}
