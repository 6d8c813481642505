package com.syvero.content.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.router.provider.app.OpenAppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls into the app module (appProvider) from the content screens.
 */
public class AppModuleRouter extends BaseModuleRouter {

    private static final String SCHEME = "toon";
    private static final String HOST = "appProvider";

    /**
     * Opens the app display (web page) that info describes.
     */
    public void openAppDisplay(Activity activity, OpenAppInfo info) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("activity", activity);
        params.put("info", info);
        AndroidRouter.open(SCHEME, HOST, "/openAppDisplay", params).call();
    }
}
