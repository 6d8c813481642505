package com.syvero.toon.hybrid;

import android.app.Activity;
import android.content.Intent;

import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.solvotec.logger.log.ToonLog;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Router provider toon://bjAppProvider: opens the credit service ("信用北京") in the web
 * container that answers its CA calls, BJAppDisplayActivity.
 */
@RouterModule(host = "bjAppProvider", scheme = "toon")
public class BJAppDisplayProvider implements IRouter {

    private static final String TAG = BJAppDisplayProvider.class.getSimpleName();

    /**
     * Opens BJAppDisplayActivity with the app info (extra "openAppInfo"); a request code other
     * than 0 or Integer.MIN_VALUE opens it for a result.
     */
    @RouterPath("/startAppDisplay")
    public void startAppDisplay(Activity activity, OpenAppInfo info) {
        if (activity == null || info == null) {
            ToonLog.log_e(TAG, "params is null");
            return;
        }
        Intent intent = new Intent(activity, BJAppDisplayActivity.class);
        intent.putExtra("openAppInfo", info);
        if (info.requestCode != NumberUtils.INTEGER_ZERO && info.requestCode != Integer.MIN_VALUE) {
            activity.startActivityForResult(intent, info.requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
