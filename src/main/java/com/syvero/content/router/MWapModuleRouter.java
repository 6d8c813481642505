package com.syvero.content.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls into the web module (mwapProvider) from the content screens.
 */
public class MWapModuleRouter extends BaseModuleRouter {

    private static final String SCHEME = "toon";
    private static final String HOST = "mwapProvider";

    /** Whether url is one of the app's own router URLs. */
    public boolean isToonProtocal(Activity activity, String url) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("activity", activity);
        params.put("url", url);
        Object value = AndroidRouter.open(SCHEME, HOST, "/isToonProtocal", params).getValue();
        return Boolean.TRUE.equals(value);
    }

    /** Opens a router URL or a web address. */
    public void openUri(Activity activity, String url) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("activity", activity);
        params.put("url", url);
        AndroidRouter.open(SCHEME, HOST, "/openUri", params).call();
    }
}
