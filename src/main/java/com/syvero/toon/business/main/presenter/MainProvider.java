package com.syvero.toon.business.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

/**
 * The main module's entry for the start path (toon://mainProvider).
 */
@RouterModule(host = "mainProvider", scheme = "toon")
public class MainProvider implements IRouter {

    private static final String TAG = "MainProvider";

    /**
     * Starts loading the logged-in user's data ("login" after a login, "autoLogin" at start with
     * a stored session). The data services of the main screen are not part of this build yet; the
     * IM layer (chat store and link) starts here for the stored user.
     */
    @RouterPath("/startLoadDataService")
    public void startLoadDataService(Context context, String type) {
        ToonLog.log_i(TAG, "startLoadDataService " + type);
        MessageDocker.getInstance().initTMTP(context, SharedPreferencesUtil.getInstance().getUserId());
    }

    /**
     * On logout: ends the IM link (and chat store) of the user who logs out.
     */
    @RouterPath("/stopLoadDataService")
    public void stopLoadDataService(Context context) {
        ToonLog.log_i(TAG, "stopLoadDataService");
        MessageDocker.getInstance().destroyTMTP();
    }

    /**
     * Opens the main screen with the bundle as its extras (e.g. indexPage, the start tab), fading
     * in over the caller.
     */
    @RouterPath("/openMainActivityForAnim")
    public void openMainActivityForAnim(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainFunctionActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
