package com.syvero.content.interfaces;

/**
 * Gives the feed (card) id the user currently views the content as.
 */
public interface FeedSupplier {
    String currentVisitant();

    /** The feed whose content is listed; null: every feed's. */
    String visitFeedId();
}
