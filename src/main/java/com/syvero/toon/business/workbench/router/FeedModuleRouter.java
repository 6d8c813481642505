package com.syvero.toon.business.workbench.router;

import android.widget.ImageView;

import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.router.FeedModuleRouterFrame;

/**
 * The feed module as the workbench reaches it (toon://feedProvider).
 */
public class FeedModuleRouter {

    /** Shows a card's avatar, scaled by express (e.g. "_600_600_90_0"). */
    public void showAvatar(String feedId, String localCardType, String avatarId, ImageView showView,
                           ToonDisplayImageConfig options, String express) {
        new FeedModuleRouterFrame().showAvatar(feedId, localCardType, avatarId, showView, options, express);
    }
}
