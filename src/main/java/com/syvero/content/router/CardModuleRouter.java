package com.syvero.content.router;

import android.text.TextUtils;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls into the card module (feedCardProvider) from the content screens.
 */
public class CardModuleRouter extends BaseModuleRouter {

    /**
     * The aspect (relation) of the visiting feed to the visited feed; 0 when either is unknown or
     * no card module answers.
     */
    public int getAspect(String feedId, String beVisitFeedId) {
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(beVisitFeedId)) {
            return 0;
        }
        Map<String, Object> params = new HashMap<>(2);
        params.put("feedId", feedId);
        params.put("beVisitFeedId", beVisitFeedId);
        Object aspect = AndroidRouter.open("toon", "feedCardProvider", "/getAspect", params).getValue(new Reject() {
            @Override
            public void call(Exception e) {
            }
        });
        return aspect instanceof Number ? ((Number) aspect).intValue() : 0;
    }
}
