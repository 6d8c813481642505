package com.syvero.user.common.router;

import android.content.Context;
import android.os.Bundle;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;

/**
 * Calls into the app's main module (mainProvider) from the user screens.
 */
public class ToonModuleRouter {

    /**
     * Opens the main screen with the given extras (e.g. "indexPage").
     */
    public void openMainActivityForAnim(Context context, Bundle bundle, boolean isAnim) {
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("context", context);
        map.put("bundle", bundle);
        map.put("isAnim", isAnim);
        AndroidRouter.open("toon", "mainProvider", "/openMainActivityForAnim", map).call();
    }

    /**
     * Starts the service that loads the user's data after a login ("login") or start.
     */
    public void startLoadDataService(Context context, String type) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("context", context);
        map.put("type", type);
        AndroidRouter.open("toon", "mainProvider", "/startLoadDataService", map).call();
    }

    /**
     * Stops the load service when the user logs out.
     */
    public void stopLoadDataService(Context context) {
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("context", context);
        AndroidRouter.open("toon", "mainProvider", "/stopLoadDataService", map).call();
    }
}
