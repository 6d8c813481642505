package com.syvero.card.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;

/**
 * Calls into the forum module (forumProvider) from the card screens.
 */
public class ForumModuleRouter {

    /** Opens the forums the card belongs to. */
    public void toForumRelationActivity(Activity activity, String feedId) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("activity", activity);
        map.put("feedId", feedId);
        AndroidRouter.open("toon", "forumProvider", "/toForumRelationActivity", map).call();
    }
}
