package com.syvero.content.feed;

import com.syvero.content.interfaces.FeedSupplier;

/**
 * Implemented by the container of the content tabs: hands them the current feed.
 */
public interface FeedProvider {
    FeedSupplier getSupplier();
}
