package com.syvero.toon.common.base;

/**
 * The tab host of the main screen. So far only the tab index it opens at, which tabs read.
 */
public class BaseSwitchActivity extends RootActivity {

    /** The index of the tab the main screen shows first. */
    public static int DEFAULT_INDEX = 0;
}
