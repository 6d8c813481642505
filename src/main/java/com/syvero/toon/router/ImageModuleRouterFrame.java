package com.syvero.toon.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The image module as the frame reaches it (toon://imageProvider).
 */
public class ImageModuleRouterFrame {
    private static final String TAG = "ImageModuleRouterFrame";

    /** Shows the avatar full screen. */
    public void openBigIcon(Activity activity, String avatarId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("avatarId", avatarId);
        AndroidRouter.open("toon", "imageProvider", "/openBigIcon", params)
                .getValue(e -> ToonLog.log_e(TAG, "openBigIcon: " + e));
    }
}
