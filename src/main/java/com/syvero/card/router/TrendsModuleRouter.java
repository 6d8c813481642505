package com.syvero.card.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;

/**
 * Calls into the trends module (trendsProvider) from the card screens.
 */
public class TrendsModuleRouter {

    /** Opens the trends list of visitFeedId as seen by myFeedId. */
    public void goToPersonalTrendsList(Activity activity, String myFeedId, String visitFeedId, int type) {
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("activity", activity);
        map.put("feedId", myFeedId);
        map.put("visitFeedId", visitFeedId);
        map.put("type", type);
        AndroidRouter.open("toon", "trendsProvider", "/goToPersonalTrendsList", map).call();
    }
}
