package com.syvero.toon.business.main.presenter;

import android.content.Context;

import com.solvotec.im.service.MessageDocker;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

/**
 * The main module's entry for the start path.
 */
public class MainProvider {

    private static final String TAG = "MainProvider";

    /**
     * Starts loading the logged-in user's data ("login" after a login, "autoLogin" at start with
     * a stored session). The data services of the main screen are not part of this build yet; the
     * IM layer (chat store and link) starts here for the stored user.
     */
    public void startLoadDataService(Context context, String type) {
        ToonLog.log_i(TAG, "startLoadDataService " + type);
        MessageDocker.getInstance().initTMTP(context, SharedPreferencesUtil.getInstance().getUserId());
    }
}
