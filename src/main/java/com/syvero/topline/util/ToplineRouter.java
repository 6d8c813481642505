/*
 * Wraps calls into other modules behind static helpers. Most pack their arguments into a map and
 * open a provider path through the router, either firing the call or reading a value back;
 * getAspect delegates to CardModuleRouter instead.
 */
package com.syvero.topline.util;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.syvero.content.router.CardModuleRouter;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The headlines' calls into other modules through the router.
 */
public class ToplineRouter {

    /**
     * Given to getValue as the reject handler; it does nothing with the exception, so the caller
     * goes on with whatever value comes back.
     */
    private static final Reject IGNORE = new Reject() {
        @Override
        public void call(Exception e) {
        }
    };

    /** Opens url in the common web container, as the card feedId, with the given title and back text. */
    public static void openCommonWeb(Activity activity, String url, String feedId, String title, String backLeft, int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("cardFeedId", feedId);
        params.put("title", title);
        params.put("url", url);
        params.put("backLeft", backLeft);
        params.put("isHideClose", false);
        params.put("isHideShare", false);
        params.put("requestCode", requestCode);
        AndroidRouter.open("toon", "mwapProvider", "/openCommonWeb", params).call();
    }

    /** The aspect of feedId towards beVisitFeedId; 0 when unknown. */
    public static int getAspect(String feedId, String beVisitFeedId) {
        return new CardModuleRouter().getAspect(feedId, beVisitFeedId);
    }

    public static void openAppDisplay(Activity activity, OpenAppInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("info", info);
        AndroidRouter.open("toon", "appProvider", "/openAppDisplay", params).call();
    }

    /** The feed ids of my cards of the card type, in the cards' order. */
    public static List<String> getMyCardFeedIdsByType(String type) {
        List<String> ids = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("includeStaff", true);
        Object cards = AndroidRouter.open("toon", "feedCardProvider", "/getAllMyCards", params).getValue(IGNORE);
        // Anything that is not a List, null included, gives an empty result.
        if (!(cards instanceof List)) {
            return ids;
        }
        for (Object card : (List<?>) cards) {
            // Each element is cast to TNPFeed; any other element type throws.
            String feedId = ((TNPFeed) card).getFeedId();
            Map<String, Object> query = new HashMap<>();
            query.put("feedId", feedId);
            // One router call per card, so n cards cost n + 1 router calls in all.
            Object cardType = AndroidRouter.open("toon", "feedProvider", "/getCardType", query).getValue(IGNORE);
            // equals runs on type, so a null type matches nothing, and the card type must be an
            // equal String: type "1" matches the String "1" but not the Integer 1.
            if (type != null && type.equals(cardType)) {
                ids.add(feedId);
            }
        }
        return ids;
    }
}
