package com.syvero.content.detail.impl;

import com.syvero.content.detail.IContentDetailView;

/**
 * A detail screen that also shows which of the viewer's feeds is acting.
 */
public interface DefaultContentDetailView extends IContentDetailView {
    void setMyFeedId(String feedId);
}
