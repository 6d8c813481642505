package com.syvero.card.router.bean;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;

/**
 * Calls into the relationship module (relationshipProvider) from the card screens.
 */
public class RelationShipModuleRouter {

    /** Opens the add-friend screen. */
    public void openAddFriend(Activity activity) {
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("activity", activity);
        AndroidRouter.open("toon", "relationshipProvider", "/openAddFriend", map).call();
    }
}
