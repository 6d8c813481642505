package com.syvero.customization;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvero.toon.common.utils.AppContextUtils;

/**
 * The app's customization settings (keys such as "other_product_url"), kept in the preferences
 * file "toon_configs" where the customization download stores them; a key that is not set gives
 * the caller's default.
 */
public class ToonConfigs {

    public static final String CONFIG_FILE = "toon_configs";

    private static volatile ToonConfigs instance;

    public static ToonConfigs getInstance() {
        if (instance == null) {
            synchronized (ToonConfigs.class) {
                if (instance == null) {
                    instance = new ToonConfigs();
                }
            }
        }
        return instance;
    }

    private ToonConfigs() {
    }

    private SharedPreferences prefs() {
        return AppContextUtils.getAppContext().getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }
}
