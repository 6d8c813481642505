package com.syvero.toon.router.provider.app;

import java.io.Serializable;

/**
 * An app of the app platform as the app server returns it (JSON).
 */
public class TNPToonAppOutput implements Serializable {

    private String appName;
    private String appIcon;

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
