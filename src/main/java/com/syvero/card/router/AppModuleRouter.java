package com.syvero.card.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.router.provider.app.OpenAppInfo;

import java.util.HashMap;

/**
 * Calls into the app module (appProvider) from the card screens.
 */
public class AppModuleRouter {

    /** Opens the app display (web page) that info describes. */
    public void openAppDisplay(Activity activity, OpenAppInfo info) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("activity", activity);
        map.put("info", info);
        AndroidRouter.open("toon", "appProvider", "/openAppDisplay", map).call();
    }
}
