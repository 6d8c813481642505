package com.syvero.user.common.tnp;

import java.io.Serializable;

/**
 * One row of the settings list: its id (which screen it opens), name, right-hand text, height in
 * dp, whether it shows, and for rows the list does not know itself a router URL with its params
 * and the permissions the row needs.
 */
public class TNPUserCommonSettingItem implements Serializable {

    private int id;
    private String name;
    private boolean show;
    private int itemHeight;
    private String rightText;
    private String operatorUrl;
    private Object operatorParams;
    private String[] permissionName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getOperatorUrl() {
        return operatorUrl;
    }

    public void setOperatorUrl(String operatorUrl) {
        this.operatorUrl = operatorUrl;
    }

    public Object getOperatorParams() {
        return operatorParams;
    }

    public void setOperatorParams(Object operatorParams) {
        this.operatorParams = operatorParams;
    }

    public String[] getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String[] permissionName) {
        this.permissionName = permissionName;
    }
}
