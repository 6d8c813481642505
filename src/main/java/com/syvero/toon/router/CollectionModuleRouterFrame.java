package com.syvero.toon.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The collection module as the frame and workbench reach it (toon://collectProvider).
 */
public class CollectionModuleRouterFrame {
    private static final String TAG = "CollectionModuleRouterFrame";

    /** Opens the user's collection list (the "My collection" screen) at the given tab. */
    public void openMyCollectionActivity(Activity activity, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("type", type);
        AndroidRouter.open("toon", "collectProvider", "/openMyCollectionActivity", params)
                .getValue(e -> ToonLog.log_e(TAG, "openMyCollectionActivity: " + e));
    }
}
