package com.syvero.beacon.provider;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.citycore.view.MyCommonWebActivity;
import com.syvero.toon.common.utils.AppContextUtils;

/**
 * toon://beacon: the value-added SDK's browser ("SDK001:" service addresses).
 */
@RouterModule(host = "beacon", scheme = "toon")
public class BeaconProvider implements IRouter {

    private static final String TAG = "BeaconProvider";

    /**
     * Opens the url in the app's web container; the callers give no screen, so it starts from the
     * application.
     */
    @RouterPath("/openBeaconBrowser")
    public void openBeaconBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            ToonLog.log_e(TAG, "openBeaconBrowser without url");
            return;
        }
        Context context = AppContextUtils.getAppContext();
        Intent intent = new Intent(context, MyCommonWebActivity.class);
        intent.putExtra("uri", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
