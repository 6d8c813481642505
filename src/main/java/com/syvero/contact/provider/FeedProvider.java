package com.syvero.contact.provider;

import android.widget.ImageView;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.contact.model.ContactStore;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * toon://feedProvider: the card types of the user's feeds and avatars.
 */
@RouterModule(host = "feedProvider", scheme = "toon")
public class FeedProvider implements IRouter {

    /** The card type of one of the user's feeds ("3" = staff card); "" when unknown. */
    @RouterPath("/getCardType")
    public String getCardType(String feedId) {
        return ContactStore.getInstance().getCardType(feedId);
    }

    /** The locally known feed (my card or a friend); null when unknown. */
    @RouterPath("/getFeedById")
    public TNPFeed getFeedById(String feedId) {
        return ContactStore.getInstance().getFeed(feedId);
    }

    /** Loads the avatar uri into the view; an empty uri shows the config's empty-uri image. */
    @RouterPath("/showAvatar")
    public void showAvatar(String feedId, String localCardType, String uri, boolean isNoCompressExpress,
                           ToonDisplayImageConfig options, ImageView showView) {
        ToonImageLoader.getInstance().displayImage(uri, showView, options);
    }
}
