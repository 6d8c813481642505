package com.syvero.toongine.adapter.bean;

import com.syvero.toon.router.provider.app.OpenAppInfo;

/**
 * The app info of a toongine page, plus the tag a page gets back when the user returns to it
 * from a share or a scan.
 */
public class OpenAppInfoToongine extends OpenAppInfo {

    private static final long serialVersionUID = 1L;

    private String returnTag;

    public String getReturnTag() {
        return returnTag;
    }

    public void setReturnTag(String returnTag) {
        this.returnTag = returnTag;
    }

    /**
     * A toongine copy of any app info (fields and custom mapping).
     */
    public static OpenAppInfoToongine copyOf(OpenAppInfo info) {
        OpenAppInfoToongine copy = new OpenAppInfoToongine();
        copy.feedId = info.feedId;
        copy.beVisitFeedId = info.beVisitFeedId;
        copy.appId = info.appId;
        copy.title = info.title;
        copy.url = info.url;
        copy.nameSpace = info.nameSpace;
        copy.aspect = info.aspect;
        copy.entity = info.entity;
        copy.hasExtraParams = info.hasExtraParams;
        copy.useCommonLog = info.useCommonLog;
        copy.requestCode = info.requestCode;
        copy.registerType = info.registerType;
        copy.visitType = info.visitType;
        if (info.getCustomMapping() != null) {
            copy.setCustomMapping(new java.util.HashMap<>(info.getCustomMapping()));
        }
        if (info instanceof OpenAppInfoToongine) {
            copy.returnTag = ((OpenAppInfoToongine) info).returnTag;
        }
        return copy;
    }
}
