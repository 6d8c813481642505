/*
 * Groups the three things the home page can show from cache: the parsed page data, the weather and
 * the user's audit info. Each field is set on its own, so any of them is null if it was never set.
 */
package com.syvero.toonlib.business.homepageround.bean;

import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;

/**
 * What the home page has cached: page data, weather and the user's audit info.
 */
public class LocalDataBean {
    private HomePageResponse homePageResponse;
    private LifeBean lifeBean;
    /**
     * The bean type comes from the authentication module, not from this package.
     */
    private TNPUserNewAuditInfo tnpUserNewAuditInfo;

    public HomePageResponse getHomePageResponse() {
        return homePageResponse;
    }

    public void setHomePageResponse(HomePageResponse homePageResponse) {
        this.homePageResponse = homePageResponse;
    }

    public LifeBean getLifeBean() {
        return lifeBean;
    }

    public void setLifeBean(LifeBean lifeBean) {
        this.lifeBean = lifeBean;
    }

    public TNPUserNewAuditInfo getTnpUserNewAuditInfo() {
        return tnpUserNewAuditInfo;
    }

    public void setTnpUserNewAuditInfo(TNPUserNewAuditInfo tnpUserNewAuditInfo) {
        this.tnpUserNewAuditInfo = tnpUserNewAuditInfo;
    }
}
