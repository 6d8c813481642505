package com.syvero.toon.common.utils.skin;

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
}
