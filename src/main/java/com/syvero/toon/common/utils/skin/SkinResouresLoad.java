package com.syvero.toon.common.utils.skin;

import android.content.Context;

/**
 * Loads a skin package. Written by the user area with just what logout needs (clean); the skin
 * owner extends it (loadSkinAsync).
 */
public class SkinResouresLoad {

    private static SkinResouresLoad instance;

    private final Context context;

    private SkinResouresLoad(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SkinResouresLoad getInstance(Context context) {
        if (instance == null) {
            instance = new SkinResouresLoad(context);
        }
        return instance;
    }

    /** Forgets the loader and what it loaded. */
    public static synchronized void clean() {
        instance = null;
    }
}
