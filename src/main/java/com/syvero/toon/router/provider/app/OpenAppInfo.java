package com.syvero.toon.router.provider.app;

import java.io.Serializable;
import java.util.Map;

/**
 * What an app display is opened with: the page url, how the app is registered and extra options
 * by name (title, is_hide_share, openCommonWebAtMwap, ...).
 */
public class OpenAppInfo implements Serializable {

    public String url;
    public int registerType;
    private Map<String, Object> customMapping;

    public Map<String, Object> getCustomMapping() {
        return customMapping;
    }

    public void setCustomMapping(Map<String, Object> customMapping) {
        this.customMapping = customMapping;
    }
}
