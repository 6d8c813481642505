package com.syvero.toon.business.basicmodule.feed;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed helpers of the BJ build.
 */
public class BJFeedUtils {

    /**
     * The card type of one of the user's own cards ("1" personal, "2" company, "3" staff, "20"
     * authentication card), from feedCardProvider; null if the feed is not one of them.
     */
    public static String getCardType(String feedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        Object type = AndroidRouter.open("toon", "feedCardProvider", "/getCardType", params).getValue();
        return type instanceof String ? (String) type : null;
    }
}
