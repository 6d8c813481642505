package com.syvero.toonlib.business.homepageround.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvero.toon.common.utils.AppContextUtils;

/**
 * The home page's stored state: the virtual-card SDK flags.
 */
public class HomePreferencesUtil {
    private static final String NAME = "homepage";
    private static final String SDK_INIT_SUCCESS = "virtualCardSdkInitSuccess";
    private static final String USER_SUCCESS = "virtualCardSuccess";
    private static final String SIGN_CERT_SUCCESS = "virtualCardSignCertSuccess";
    private static final String LOAD_CARD_SUCCESS = "virtualLoadCardSuccess";

    private static volatile HomePreferencesUtil sInstance;

    private HomePreferencesUtil() {
    }

    private SharedPreferences prefs() {
        return AppContextUtils.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static HomePreferencesUtil getInstance() {
        if (sInstance == null) {
            synchronized (HomePreferencesUtil.class) {
                if (sInstance == null) {
                    sInstance = new HomePreferencesUtil();
                }
            }
        }
        return sInstance;
    }

    public void setIsVirtualCardSDKInitSuccess(boolean success) {
        prefs().edit().putBoolean(SDK_INIT_SUCCESS, success).apply();
    }

    /** Whether the virtual-card user is registered and initialised on this device. */
    public void setIsVirtualCardSuccess(boolean success) {
        prefs().edit().putBoolean(USER_SUCCESS, success).apply();
    }

    public boolean isVirtualCardSuccess() {
        return prefs().getBoolean(USER_SUCCESS, false);
    }

    public void setIsVirtualCardSignCertSuccess(boolean success) {
        prefs().edit().putBoolean(SIGN_CERT_SUCCESS, success).apply();
    }

    public void setIsVirtualLoadCardSuccess(boolean success) {
        prefs().edit().putBoolean(LOAD_CARD_SUCCESS, success).apply();
    }
}
