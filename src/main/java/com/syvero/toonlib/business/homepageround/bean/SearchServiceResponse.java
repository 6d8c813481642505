package com.syvero.toonlib.business.homepageround.bean;

import com.syvero.toonlib.db.FirstPageInfo;

import java.util.List;

/**
 * One page of the service search: the matching services.
 */
public class SearchServiceResponse {
    private List<FirstPageInfo> appInfoList;

    public List<FirstPageInfo> getAppInfoList() {
        return appInfoList;
    }
}
