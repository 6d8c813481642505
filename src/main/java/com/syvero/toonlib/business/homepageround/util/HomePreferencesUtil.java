/*
 * Stores the home page's state in the private SharedPreferences file "homepage", through one
 * lazily created instance. Each setter writes one key with apply(), and each getter reads the same
 * key back, with a fixed default (false, 0 or null) when it was never written. The weather bean is
 * kept as Gson JSON text and turned back into a LifeBean on read. The page data is kept as raw
 * JSON, and callers parse it themselves.
 */
package com.syvero.toonlib.business.homepageround.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toonlib.business.homepageround.bean.LifeBean;

/**
 * The home page's stored state: the virtual-card SDK flags and counters, the user's Toon code and
 * virtual number, the cached page data and weather.
 */
public class HomePreferencesUtil {
    /**
     * Name of the preference file. The key constants below are the names inside this file, so
     * renaming any of them leaves the value stored under the old key unread.
     */
    private static final String NAME = "homepage";
    private static final String SDK_INIT_SUCCESS = "virtualCardSdkInitSuccess";
    private static final String USER_SUCCESS = "virtualCardSuccess";
    private static final String SIGN_CERT_SUCCESS = "virtualCardSignCertSuccess";
    private static final String LOAD_CARD_SUCCESS = "virtualLoadCardSuccess";
    private static final String VIRTUA_SUCCESS_COUNT = "virtuaSuccessCount";
    private static final String USER_INIT_SUCCESS_COUNT = "virtuaUserInitSuccessCount";
    private static final String TOON_CODE = "toonCode";
    private static final String VIRTUA_NUMBER = "virtuaNumber";
    private static final String HOME_PAGE_DATA = "homePageData";
    private static final String LIFE_INFO = "lifeInfo";

    /**
     * volatile, so the double-checked locking in getInstance cannot hand another thread a
     * half-built instance.
     */
    private static volatile HomePreferencesUtil sInstance;

    private HomePreferencesUtil() {
    }

    /**
     * Looked up from the application context on each call and not held in a field, so the helper
     * keeps no Activity alive.
     */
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
        // apply() updates the in-memory values at once and writes them to disk in the background,
        // so a getter called right after this already sees the new value.
        prefs().edit().putBoolean(SDK_INIT_SUCCESS, success).apply();
    }

    /** Whether the virtual-card user is registered and initialised on this device. */
    public void setIsVirtualCardSuccess(boolean success) {
        prefs().edit().putBoolean(USER_SUCCESS, success).apply();
    }

    public boolean isVirtualCardSuccess() {
        // Stays false until setIsVirtualCardSuccess(true) has run on this install.
        return prefs().getBoolean(USER_SUCCESS, false);
    }

    public void setIsVirtualCardSignCertSuccess(boolean success) {
        prefs().edit().putBoolean(SIGN_CERT_SUCCESS, success).apply();
    }

    public void setIsVirtualLoadCardSuccess(boolean success) {
        prefs().edit().putBoolean(LOAD_CARD_SUCCESS, success).apply();
    }

    /** The flag that setIsVirtualLoadCardSuccess writes. */
    public boolean isVirtualLoadCardIsSuccess() {
        return prefs().getBoolean(LOAD_CARD_SUCCESS, false);
    }

    public void putVirtuaSuccessCount(int count) {
        prefs().edit().putInt(VIRTUA_SUCCESS_COUNT, count).apply();
    }

    public int getVirtuaSuccessCount() {
        // Returns 0 until a count has been put.
        return prefs().getInt(VIRTUA_SUCCESS_COUNT, 0);
    }

    public void putVirtuaUserInitSuccessCount(int count) {
        prefs().edit().putInt(USER_INIT_SUCCESS_COUNT, count).apply();
    }

    public int getVirtuaUserInitSuccessCount() {
        return prefs().getInt(USER_INIT_SUCCESS_COUNT, 0);
    }

    public void putToonCode(String toonCode) {
        prefs().edit().putString(TOON_CODE, toonCode).apply();
    }

    public void putVirtuaNumber(String virtuaNumber) {
        prefs().edit().putString(VIRTUA_NUMBER, virtuaNumber).apply();
    }

    public String getVirtuaNumber() {
        // Null when no number was ever put.
        return prefs().getString(VIRTUA_NUMBER, null);
    }

    public void putHomePageData(String json) {
        prefs().edit().putString(HOME_PAGE_DATA, json).apply();
    }

    public String getHomePageData() {
        // Returns the raw JSON. HomeDataUtil parses it and treats null or empty text as nothing
        // cached.
        return prefs().getString(HOME_PAGE_DATA, null);
    }

    public void putLifeInfo(LifeBean lifeBean) {
        // A null bean writes a null string, which SharedPreferences treats as removing the key, so
        // getLifeInfo then returns null.
        prefs().edit().putString(LIFE_INFO, lifeBean == null ? null : new Gson().toJson(lifeBean)).apply();
    }

    /** The weather of the last load, or null. */
    public LifeBean getLifeInfo() {
        String json = prefs().getString(LIFE_INFO, null);
        return json == null ? null : new Gson().fromJson(json, LifeBean.class);
    }
}
