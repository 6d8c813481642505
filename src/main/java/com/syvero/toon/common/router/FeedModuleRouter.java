/*
 * Sends a request to show an avatar through the router instead of calling the feed module
 * directly. showAvatar packs its arguments into a name-keyed map and opens the "/showAvatar" route
 * on the scheme and host held in the fields, then invokes it at once with call().
 */
package com.syvero.toon.common.router;

import android.widget.ImageView;

import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

public class FeedModuleRouter {
    public final  String scheme = "toon";
    public final  String host = "feedProvider";
    private final  String avatarPath = "/showAvatar";

    public void showAvatar(String feedId,
                           String localCardType,
                           String uri,
                           boolean isNoCompressExpress,
                           ToonDisplayImageConfig options,
                           ImageView showView) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        params.put("localCardType", localCardType);
        params.put("uri",uri);
        // The boolean is autoboxed to Boolean, because the map holds Objects.
        params.put("isNoCompressExpress",isNoCompressExpress);
        params.put("options",options);
        params.put("showView",showView);
        AndroidRouter.open(scheme, host, avatarPath,params).call();
    }


}
