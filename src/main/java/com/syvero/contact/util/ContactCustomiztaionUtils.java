package com.syvero.contact.util;

import android.content.Context;

import com.syvero.toon.common.utils.AppContextUtils;

/**
 * The contact module's customization values, kept in the preferences file
 * "contact_customization" where a product's customization stores them.
 */
public class ContactCustomiztaionUtils {

    public static final String CONFIG_FILE = "contact_customization";

    private static volatile ContactCustomiztaionUtils instance;

    public static ContactCustomiztaionUtils getInstance() {
        if (instance == null) {
            synchronized (ContactCustomiztaionUtils.class) {
                if (instance == null) {
                    instance = new ContactCustomiztaionUtils();
                }
            }
        }
        return instance;
    }

    private ContactCustomiztaionUtils() {
    }

    /** The value of the key; defaultValue when it is not set. */
    public String getStringValue(String key, String defaultValue) {
        Context context = AppContextUtils.getAppContext();
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
