package com.syvero.toongine.nativeapi.router.business;

import android.app.Activity;

import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The toongine library's way into the app module: opens an app through toon/appProvider.
 */
public class AppModuleRouter {

    public void openAppDisplay(Activity activity, OpenAppInfo info) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("info", info);
        AndroidRouter.open("toon", "appProvider", "/openAppDisplay", map).call();
    }
}
