/*
 * Plain data holder for one group of services as read from the server's JSON: an id, a name, a
 * style code and the services in the group.
 */
package com.syvero.toonlib.business.homepageround.bean;

import com.syvero.toonlib.db.FirstPageInfo;
import java.util.List;

/**
 * A group of services on the home page; style "1010" is the banner group.
 */
public class AppGroupsBean {
    private int groupId;
    private String groupName;
    /**
     * A text code, compared as a String rather than a number.
     */
    private String style;
    /**
     * The group's services in the order given; null unless set or present in the parsed JSON.
     */
    private List<FirstPageInfo> appInfoList;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public List<FirstPageInfo> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<FirstPageInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }
}
