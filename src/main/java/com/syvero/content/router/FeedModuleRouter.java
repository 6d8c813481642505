package com.syvero.content.router;

import android.text.TextUtils;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls into the feed module (feedProvider) from the content screens.
 */
public class FeedModuleRouter {

    private static final String SCHEME = "toon";
    private static final String HOST = "feedProvider";

    /**
     * The card type of a feed ("3" = staff card); "" when the feed or its type is unknown.
     */
    public String getCardType(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        Object type = AndroidRouter.open(SCHEME, HOST, "/getCardType", params).getValue();
        return type instanceof String ? (String) type : "";
    }
}
