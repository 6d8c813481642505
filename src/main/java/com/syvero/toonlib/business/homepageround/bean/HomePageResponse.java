/*
 * Holds the whole home page as Gson builds it from the homePageData reply in CustomHomePageModel:
 * service groups, special items and headlines, each a list that stays null when the reply lacks
 * it.
 */
package com.syvero.toonlib.business.homepageround.bean;

import java.util.List;

/**
 * The home page data: service groups, special items and headlines.
 */
public class HomePageResponse {
    private List<AppGroupsBean> appGroups;
    private List<ScrollContentBean> specialGroups;
    /**
     * The lowercase name must match the JSON key, since Gson maps fields by their names when no
     * other mapping is given.
     */
    private List<ToplineBean> toplinelist;

    public List<AppGroupsBean> getAppGroups() {
        return appGroups;
    }

    public void setAppGroups(List<AppGroupsBean> appGroups) {
        this.appGroups = appGroups;
    }

    public List<ScrollContentBean> getSpecialGroups() {
        return specialGroups;
    }

    public void setSpecialGroups(List<ScrollContentBean> specialGroups) {
        this.specialGroups = specialGroups;
    }

    public List<ToplineBean> getToplinelist() {
        return toplinelist;
    }

    public void setToplinelist(List<ToplineBean> toplinelist) {
        this.toplinelist = toplinelist;
    }
}
