package com.syvero.user.login.util;

import android.app.Activity;
import android.os.Bundle;

import com.solbeto.router.AndroidRouter;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ThreadPool;
import com.syvero.user.common.router.CardModuleRouter;
import com.syvero.user.common.router.ToonModuleRouter;
import com.syvero.user.common.tnp.TNPUserLoginOutput;
import com.syvero.user.login.config.LoginConfigs;

/**
 * What every login does once the server has accepted it: store the session, then go on into the
 * app the way WelcomeActivity does for a stored session.
 */
public class LoginUtils {

    private static final String TAG = "LoginUtils";
    private static final String LOGIN_TICKET = "login_ticket";

    /**
     * Called on the main thread once the app has been sent on after a login.
     */
    public interface LoginCallBack {
        void LoginCallBack();
    }

    /**
     * Stores the session of a login: user id, token, ticket and the phone's area code.
     */
    public void setUserLoginData(TNPUserLoginOutput output, String teleCode) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        sp.putUserId(output.getUserId());
        sp.putToken(output.getToken());
        sp.setObject(LOGIN_TICKET, output.getTicket());
        sp.putTeleCode(teleCode);
        ToonLog.log_d(TAG, "session stored for user " + output.getUserId());
    }

    /**
     * Goes on after a login: a user with a card starts the data load service and opens the main
     * screen (work bench page, indexPage 2); a user without one (always the case right after a
     * registration) opens card creation. The card lookup is a synchronous router call, so it runs
     * on the pool; the screens open on the main thread.
     *
     * @param isRegister true right after a registration
     */
    public void dealAfterLoginSuccess(final boolean isRegister, final Activity activity, final LoginCallBack callBack) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The IM layer (chat store and link) starts for the user who has logged in.
                MessageDocker.getInstance().initTMTP(activity.getApplicationContext(),
                        SharedPreferencesUtil.getInstance().getUserId());
                final Object isExistCard = isRegister ? Boolean.FALSE
                        : AndroidRouter.open("toon", "feedCardProvider", "/isCardExistByTypes").getValue();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without an answer (no card module) the main screen opens and loads the
                        // cards itself.
                        if (Boolean.FALSE.equals(isExistCard)) {
                            new CardModuleRouter().openCreateCard(activity, LoginConfigs.CREATE_CARD_NO_TITLE);
                        } else {
                            ToonModuleRouter toonModuleRouter = new ToonModuleRouter();
                            toonModuleRouter.startLoadDataService(activity, "login");
                            Bundle bundle = new Bundle();
                            bundle.putInt("indexPage", 2);
                            toonModuleRouter.openMainActivityForAnim(activity, bundle, true);
                        }
                        if (callBack != null) {
                            callBack.LoginCallBack();
                        }
                    }
                });
            }
        });
    }
}
