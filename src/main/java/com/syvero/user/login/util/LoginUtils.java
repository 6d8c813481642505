package com.syvero.user.login.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.user.login.listener.AccountAndCustomConfigsListener;
import com.syvero.user.setting.model.SettingModel;

import com.solbeto.router.AndroidRouter;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ThreadPool;
import com.syvero.user.common.router.CardModuleRouter;
import com.syvero.user.common.router.ToonModuleRouter;
import com.syvero.user.common.tnp.TNPUserLoginOutput;
import com.syvero.user.login.config.LoginConfigs;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * What every login does once the server has accepted it: store the session, then go on into the
 * app the way WelcomeActivity does for a stored session.
 */
public class LoginUtils {

    private static final String TAG = "LoginUtils";
    private static final String LOGIN_TICKET = "login_ticket";
    /** TNP user server path of the account and custom configs. */
    public static final String LIST_CONFIGS = "/user/getListConfigs";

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

    /**
     * Loads the account and custom configs from the TNP user server (the customer service phone
     * and the account-closure phone and tip), stores them in SP under LoginConfigs.CUSTOM_PHONE,
     * ACCOUNT_CLOSURE_PHONE and ACCOUNT_CLOSURE_TIP with the time of the load
     * (GET_CONFIGS_TIM), then tells the listener on the main thread.
     */
    public void getListConfigs(final Activity activity, final AccountAndCustomConfigsListener listener) {
        ToonServiceRxWrapper.getInstance().addPostJsonRequest(SettingModel.USER_DOMAIN, LIST_CONFIGS, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<MetaBean, Object>>() {
                    @Override
                    public void call(Pair<MetaBean, Object> pair) {
                        if (pair.first == null || pair.first.getCode() != 0) {
                            listener.loadFail();
                            return;
                        }
                        JsonObject configs = JsonParser.parseString(pair.second.toString()).getAsJsonObject();
                        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
                        sp.setObject(LoginConfigs.CUSTOM_PHONE, stringOf(configs, "customPhone"));
                        sp.setObject(LoginConfigs.ACCOUNT_CLOSURE_PHONE, stringOf(configs, "accountClosurePhone"));
                        sp.setObject(LoginConfigs.ACCOUNT_CLOSURE_TIP, stringOf(configs, "accountClosureTip"));
                        sp.setObject(LoginConfigs.GET_CONFIGS_TIM, String.valueOf(System.currentTimeMillis()));
                        listener.loadSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ToonLog.log_e(TAG, "configs not loaded: " + e);
                        listener.loadFail();
                    }
                });
    }

    private static String stringOf(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
