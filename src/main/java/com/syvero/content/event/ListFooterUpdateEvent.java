package com.syvero.content.event;

/**
 * A list card's footer changed elsewhere (the detail screen): its like and comment counts.
 */
public class ListFooterUpdateEvent {
    public String rssId;
    public int likeCount;
    public int commentCount;
}
