/*
 * Reaches other modules from the QR module through the router. Arguments are packed into a
 * name-keyed map, and the answer comes back through a Resolve callback.
 */
package com.syvero.toon.business.qrcode.router;

import android.content.Context;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The QR module's calls into other modules.
 */
public class ScanRouter {

    private static final String SCHEME = "toon";
    private static final String VIEW_PROVIDER = "viewProvider";

    /**
     * The bottom operation list (viewProvider /dialogOperate); resolve gets the tapped item's
     * index.
     */
    public void dialogOperate(Context context, List<String> list, List<Integer> colors, int position,
                              boolean isNotCancel, Resolve resolve) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("list", list);
        params.put("colors", colors);
        params.put("position", position);
        params.put("isNotCancel", isNotCancel);
        params.put("decMap", null);
        // The map's keys are what the call passes to viewProvider's /dialogOperate, with decMap
        // put explicitly as null. The router receives resolve for reporting the tapped item.
        AndroidRouter.open(SCHEME, VIEW_PROVIDER, "/dialogOperate", params).call(resolve);
    }
}
