package com.syvero.toon.business.basicmodule.feed.provider;

import android.widget.ImageView;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;

/**
 * The feed module's router face (toon://feedProvider).
 */
@RouterModule(host = "feedProvider", scheme = "toon")
public class FeedProvider implements IRouter {

    /**
     * Shows the avatar of the feed (feedId, of card type localCardType) from uri in the view. The loader sizes the picture to the view, so
     * isNoCompressExpress (ask for no server-side size expression) needs no extra step here; an
     * empty uri shows the config's empty-uri image.
     */
    @RouterPath("/showAvatar")
    public void showAvatar(String feedId, String localCardType, String uri, boolean isNoCompressExpress,
                           ToonDisplayImageConfig options, ImageView showView) {
        if (showView == null) {
            return;
        }
        ToonImageLoader.getInstance().displayImage(uri, showView, options);
    }
}
