package com.syvero.toon.apps.provider;

import android.app.Activity;
import android.content.Intent;

import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.solvotec.logger.log.ToonLog;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Router provider toon://appProvider: opens an H5 app in the app's web container.
 */
@RouterModule(host = "appProvider", scheme = "toon")
public class AppProvider implements IRouter {

    private static final String TAG = AppProvider.class.getSimpleName();

    /**
     * Opens AppDisplayActivity with the app info (extra "openAppInfo"); a request code other than
     * 0 or Integer.MIN_VALUE opens it for a result.
     */
    @RouterPath("/openAppDisplay")
    public void openAppDisplay(Activity activity, OpenAppInfo info) {
        if (activity == null || info == null) {
            ToonLog.log_e(TAG, "params is null");
            return;
        }
        Intent intent = new Intent(activity, AppDisplayActivity.class);
        intent.putExtra("openAppInfo", info);
        if (info.requestCode != NumberUtils.INTEGER_ZERO && info.requestCode != Integer.MIN_VALUE) {
            activity.startActivityForResult(intent, info.requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
