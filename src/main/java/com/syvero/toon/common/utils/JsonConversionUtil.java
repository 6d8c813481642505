/*
 * Turns JSON text into beans with one shared Gson instance. fromJson reads a single value, and
 * fromJsonList reads an array one element at a time. Both return null for null or empty text and
 * for any parse failure, logging the error instead of throwing it.
 */
package com.syvero.toon.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solvotec.logger.log.ToonLog;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON text to beans (Gson); unreadable text gives null.
 */
public class JsonConversionUtil {

    private static final String TAG = "JsonConversionUtil";
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson reports syntax and type errors as RuntimeExceptions, which the catch below
            // turns into null; the literal text null also comes back as null.
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            ToonLog.log_e(TAG, "fromJson " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * A JSON array as a list of beans; null when the text is no array.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The whole tree is parsed first so a non-array is rejected as a whole: "[{..},{..}]"
            // gives two beans, "{}" gives null.
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonArray()) {
                return null;
            }
            List<T> list = new ArrayList<>();
            for (JsonElement item : root.getAsJsonArray()) {
                // One element that fails to convert makes the whole call return null, not a
                // shorter list.
                list.add(GSON.fromJson(item, clazz));
            }
            return list;
        } catch (RuntimeException e) {
            ToonLog.log_e(TAG, "fromJsonList " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }
}
