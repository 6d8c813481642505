package com.syvero.content.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls into the map module (mapProvider) from the content screens.
 */
public class MapModuleRouter extends BaseModuleRouter {

    /**
     * Shows a position on the map; when no map module answers, in the device's map app through
     * mwapProvider.
     */
    public void location(final Activity activity, final double latitude, final double longitude) {
        Map<String, Object> params = new HashMap<>(3);
        params.put("activity", activity);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        AndroidRouter.open("toon", "mapProvider", "/location", params).call(new Reject() {
            @Override
            public void call(Exception e) {
                Map<String, Object> params = new HashMap<>(4);
                params.put("activity", activity);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                AndroidRouter.open("toon", "mwapProvider", "/handleMap", params).call();
            }
        });
    }
}
