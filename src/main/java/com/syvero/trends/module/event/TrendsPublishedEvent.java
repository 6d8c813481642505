package com.syvero.trends.module.event;

/**
 * A post was published from the editor: the trends lists load their first page again.
 */
public class TrendsPublishedEvent {
    public String rssId;
}
