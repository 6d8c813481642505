package com.syvero.content.detail;

/**
 * What a detail request names: the item, the viewer's feed and the trends entry.
 */
public interface IContentDetailInput {
    String getRssId();

    String getFeedId();

    String getTrendsId();
}
