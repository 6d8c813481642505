package com.syvero.toon.configs;

/**
 * App-wide settings changed at run time.
 */
public class CommonConfig {

    /** The app's display name, set by the welcome screen. */
    public static String APP_NAME = "";

    /** Stamp of the skin in use; "" for the default look. */
    public static String THEME_STATUS = "";
}
