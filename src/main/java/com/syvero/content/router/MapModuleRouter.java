package com.syvero.content.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows positions from the content screens, through the map handling of mwapProvider, and lets
 * the user pick one (mapProvider).
 */
public class MapModuleRouter extends BaseModuleRouter {

    /**
     * Shows a position in the device's map app.
     */
    public void location(Activity activity, double latitude, double longitude) {
        Map<String, Object> params = new HashMap<>(3);
        params.put("activity", activity);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        AndroidRouter.open("toon", "mwapProvider", "/handleMap", params).call();
    }

    /** Opens the location picker; the position comes back to onActivityResult under requestCode. */
    public void openLocationMap(Activity activity, int requestCode) {
        Map<String, Object> params = new HashMap<>(3);
        params.put("activity", activity);
        params.put("enterType", 0);
        params.put("requestCode", requestCode);
        AndroidRouter.open("toon", "mapProvider", "/openLocationMap", params).call();
    }
}
