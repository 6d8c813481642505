package com.syvero.toongine.adapter.bean;

import com.syvero.toon.router.provider.app.OpenAppInfo;

/**
 * How a toongine app is shown: its source type ("WEBVIEW" or "WEEX"), its entry page and the
 * app info it was opened with.
 */
public class ManifestBo {

    private String sourceType;
    private String entryUrl;
    private OpenAppInfo appInfo;

    public ManifestBo(String sourceType, String entryUrl, OpenAppInfo appInfo) {
        this.sourceType = sourceType;
        this.entryUrl = entryUrl;
        this.appInfo = appInfo;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public OpenAppInfo getAppInfo() {
        return appInfo;
    }
}
