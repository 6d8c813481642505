package com.syvero.customization;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.utils.AppContextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's customization: values a product build overrides by key in the asset
 * {@value #CONFIG_ASSET} (key=value lines). A key with no value there gives the default the
 * caller passes.
 */
public class ToonConfigs {

    private static final String TAG = "ToonConfigs";
    public static final String CONFIG_ASSET = "toon_configs.properties";

    private static volatile ToonConfigs instance;

    private final Properties values = new Properties();

    public static ToonConfigs getInstance() {
        if (instance == null) {
            synchronized (ToonConfigs.class) {
                if (instance == null) {
                    instance = new ToonConfigs(AppContextUtils.getAppContext());
                }
            }
        }
        return instance;
    }

    private ToonConfigs(Context context) {
        if (context == null) {
            return;
        }
        try {
            InputStream in = context.getAssets().open(CONFIG_ASSET);
            try {
                values.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            ToonLog.log_d(TAG, "no customization: " + e.getMessage());
        }
    }

    /**
     * The customized color (#RRGGBB or #AARRGGBB) of the key, else the color resource defColorRes
     * (0: no color, 0).
     */
    public int getColor(String key, int defColorRes) {
        String value = values.getProperty(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Color.parseColor(value.trim());
            } catch (IllegalArgumentException e) {
                ToonLog.log_e(TAG, "bad color for " + key + ": " + value);
            }
        }
        Context context = AppContextUtils.getAppContext();
        return defColorRes == 0 || context == null ? 0 : context.getResources().getColor(defColorRes);
    }

    /**
     * The drawable resource the key names (by resource name), else the drawable defDrawableRes
     * (0: null).
     */
    public Drawable getDrawable(String key, int defDrawableRes) {
        Context context = AppContextUtils.getAppContext();
        if (context == null) {
            return null;
        }
        String value = values.getProperty(key);
        int res = defDrawableRes;
        if (!TextUtils.isEmpty(value)) {
            int named = context.getResources().getIdentifier(value.trim(), "drawable", context.getPackageName());
            if (named != 0) {
                res = named;
            }
        }
        return res == 0 ? null : context.getResources().getDrawable(res);
    }
}
