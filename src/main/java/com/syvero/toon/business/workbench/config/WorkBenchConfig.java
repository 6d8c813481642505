package com.syvero.toon.business.workbench.config;

/**
 * Workbench settings that a build variant may replace before the "My" tab is created.
 */
public class WorkBenchConfig {

    /** The app id of the "add" tile of the app grid. */
    public static Long APP_ADD_ID = -100L;

    /** The personal rows of the "My" tab, index-paired with WorkBenchPersonalIcon. */
    public static String[] WorkBenchPersonalName = new String[0];

    public static int[] WorkBenchPersonalIcon = new int[0];
}
