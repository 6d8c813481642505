package com.syvero.toon.common.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.solvotec.logger.log.ToonLog;

/**
 * toon://commonProvider: shared actions of the app's screens.
 */
@RouterModule(host = "commonProvider", scheme = "toon")
public class CommonProvider implements IRouter {

    private static final String TAG = "CommonProvider";

    /**
     * Opens the system settings page of this app (where its permissions are switched on).
     */
    @RouterPath("/openSystemSetting")
    public void openSystemSetting(Activity activity) {
        if (activity == null) {
            ToonLog.log_e(TAG, "openSystemSetting without activity");
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
