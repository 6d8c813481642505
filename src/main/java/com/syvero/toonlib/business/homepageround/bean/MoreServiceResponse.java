/*
 * Gson target of the moreService reply in CustomHomePageModel.getMoreServiceData; appGroups stays
 * null if the reply has none.
 */
package com.syvero.toonlib.business.homepageround.bean;

import java.util.List;

/**
 * The service groups of the more-services page.
 */
public class MoreServiceResponse {
    private List<AppGroupsBean> appGroups;

    public List<AppGroupsBean> getAppGroups() {
        return appGroups;
    }

    public void setAppGroups(List<AppGroupsBean> appGroups) {
        this.appGroups = appGroups;
    }
}
