package com.syvero.user.setting.config;

/**
 * Constants of the settings screens.
 */
public class SettingConfigs {

    /** Request code of the resource-test file chooser on the About screen. */
    public static final int REQEESET_CODE_TEST = 1101;
}
