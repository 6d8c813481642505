package com.syvero.forum.detail;

import com.syvero.content.detail.impl.DefaultContentDetailView;

/**
 * The forum post screen: also hears of top and essential toggles and asks to join the forum.
 */
public interface ForumContentDetailView extends DefaultContentDetailView {
    void onTopSuccess(boolean isTop);

    void onTopFailure(boolean isTop, Exception e);

    void onEssentialSuccess(boolean isEssential);

    void onEssentialFailure(boolean isEssential, Exception e);

    /** The viewer has no feed in the forum: offer to join it. */
    void openJoinGroup();
}
