package com.syvero.toon.router.provider.app;

import java.io.Serializable;
import java.util.Map;

/**
 * What an H5 app is opened with: the page, the app and the cards involved. Travels as an intent
 * extra, so it is Serializable.
 */
public class OpenAppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The card feed id that opens the app. */
    public String feedId;
    /** The card feed id that is visited. */
    public String beVisitFeedId;
    public String appId;
    public String title;
    /** The page to open. */
    public String url;
    public String nameSpace;
    public String aspect;
    /** Extra data the opener hands to the page. */
    public Object entity;
    public boolean hasExtraParams;
    public boolean useCommonLog;
    public int requestCode;
    public int registerType;
    public int visitType;

    private Map<String, Object> customMapping;

    public OpenAppInfo() {
    }

    public OpenAppInfo(String feedId, String beVisitFeedId, String appId, String title, String url,
                       String nameSpace, Object entity, boolean hasExtraParams, int requestCode) {
        this.feedId = feedId;
        this.beVisitFeedId = beVisitFeedId;
        this.appId = appId;
        this.title = title;
        this.url = url;
        this.nameSpace = nameSpace;
        this.entity = entity;
        this.hasExtraParams = hasExtraParams;
        this.requestCode = requestCode;
    }

    public Map<String, Object> getCustomMapping() {
        return customMapping;
    }

    public void setCustomMapping(Map<String, Object> customMapping) {
        this.customMapping = customMapping;
    }
}
