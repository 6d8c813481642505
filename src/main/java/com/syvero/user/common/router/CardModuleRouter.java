package com.syvero.user.common.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;

/**
 * Calls into the card module (cardProvider) from the user screens.
 */
public class CardModuleRouter {

    /**
     * Opens card creation for a user without a card; enterType tells where it was opened from.
     */
    public void openCreateCard(Activity activity, String enterType) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("activity", activity);
        map.put("enterType", enterType);
        AndroidRouter.open("toon", "cardProvider", "/openCreateCard", map).call();
    }
}
