package com.syvero.content.feed;

/**
 * The feed (card) the user views the content as has changed.
 */
public class FeedChangedEvent {
    public String feedId;
}
