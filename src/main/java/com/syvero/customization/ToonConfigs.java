package com.syvero.customization;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.utils.AppContextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's customization: values a branded build overrides by key, read once from the asset
 * {@value #CONFIG_ASSET} (a JSON object of key to value), or from the file of that name the user
 * chose in place of it. A key without an override gives the caller's default; for colours and
 * drawables the default is a resource id.
 */
public class ToonConfigs {

    private static final String TAG = "ToonConfigs";
    public static final String CONFIG_ASSET = "toon_configs.json";

    private static volatile ToonConfigs instance;

    private final Map<String, String> values = new HashMap<>();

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
        Context context = AppContextUtils.getAppContext();
        if (context == null) {
            return;
        }
        // A customization file the user chose (see update) wins over the asset.
        File chosen = new File(context.getFilesDir(), CONFIG_ASSET);
        try (InputStream in = chosen.exists() ? new FileInputStream(chosen) : context.getAssets().open(CONFIG_ASSET)) {
            put(new JSONObject(read(in)));
        } catch (Exception e) {
            ToonLog.log_d(TAG, "no customization: " + e.getMessage());
        }
    }

    /**
     * Makes the JSON object of key to value that the stream holds the customization the app
     * answers from, now and on later starts. False, with nothing changed, when it holds no such
     * object.
     */
    public synchronized boolean update(InputStream in) {
        try {
            String text = read(in);
            JSONObject json = new JSONObject(text);
            try (OutputStream out = new FileOutputStream(new File(AppContextUtils.getAppContext().getFilesDir(), CONFIG_ASSET))) {
                out.write(text.getBytes("UTF-8"));
            }
            values.clear();
            put(json);
            return true;
        } catch (Exception e) {
            ToonLog.log_e(TAG, "customization not taken: " + e.getMessage());
            return false;
        }
    }

    private void put(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, json.optString(key));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public String getString(String key, String defValue) {
        String value = values.get(key);
        return value != null ? value : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = values.get(key);
        return TextUtils.isEmpty(value) ? defValue : Boolean.parseBoolean(value) || "1".equals(value);
    }

    public float getFloat(String key, float defValue) {
        String value = values.get(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                ToonLog.log_e(TAG, key + " is not a number: " + value);
            }
        }
        return defValue;
    }

    /**
     * The colour set for the key ("#RRGGBB" or "#AARRGGBB"), else the colour of the resource
     * defColorRes; 0 when that is 0.
     */
    public int getColor(String key, int defColorRes) {
        String value = values.get(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                ToonLog.log_e(TAG, key + " is not a colour: " + value);
            }
        }
        if (defColorRes == 0) {
            return 0;
        }
        Context context = AppContextUtils.getAppContext();
        try {
            return ContextCompat.getColor(context, defColorRes);
        } catch (Resources.NotFoundException e) {
            // not a resource id: the caller gave the colour itself
            return defColorRes;
        }
    }

    /**
     * The drawable named for the key (a drawable resource name), else the resource defDrawableRes;
     * null when that is 0.
     */
    public Drawable getDrawable(String key, int defDrawableRes) {
        Context context = AppContextUtils.getAppContext();
        String value = values.get(key);
        if (!TextUtils.isEmpty(value)) {
            int id = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
            if (id != 0) {
                return ContextCompat.getDrawable(context, id);
            }
        }
        return defDrawableRes == 0 ? null : ContextCompat.getDrawable(context, defDrawableRes);
    }
}
