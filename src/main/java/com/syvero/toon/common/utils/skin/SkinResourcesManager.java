package com.syvero.toon.common.utils.skin;

import android.content.Context;

import com.syvero.toon.common.utils.AppContextUtils;

/**
 * Holds the resources of the skin in use. Written by the user area with just what logout needs
 * (clean); the skin owner extends it (getInstance().getColor(...)).
 */
public class SkinResourcesManager {

    private static SkinResourcesManager instance;

    public static synchronized SkinResourcesManager getInstance() {
        if (instance == null) {
            instance = new SkinResourcesManager();
        }
        return instance;
    }

    /** Drops the skin in use; the app's own resources apply again. */
    public static synchronized void clean() {
        instance = null;
    }

    /** The skin's color of that name; with no skin loaded, the app's own color (0 if undefined). */
    public int getColor(String colorName) {
        Context context = AppContextUtils.getAppContext();
        int id = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        return id == 0 ? 0 : context.getResources().getColor(id);
    }
}
