package com.syvero.contact.router;

import android.text.TextUtils;
import android.widget.ImageView;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The contact module's calls into the feed module (toon://feedProvider).
 */
public class FeedModuleRouter {

    private static final String SCHEME = "toon";
    private static final String HOST = "feedProvider";

    /** The card type of a feed ("3" = staff card); "" when unknown. */
    public String getCardType(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        Object type = AndroidRouter.open(SCHEME, HOST, "/getCardType", params).getValue();
        return type instanceof String ? (String) type : "";
    }

    /** Shows the feed's avatar in the view (same path as toon.common.router.FeedModuleRouter). */
    public void showAvatar(String feedId, String localCardType, String avatarId, ImageView showView) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        params.put("localCardType", localCardType);
        params.put("uri", avatarId);
        params.put("isNoCompressExpress", false);
        params.put("options", null);
        params.put("showView", showView);
        AndroidRouter.open(SCHEME, HOST, "/showAvatar", params).call();
    }
}
