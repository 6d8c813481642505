package com.syvero.user.common.tnp;

import java.io.Serializable;

/**
 * Asks the user server, before a login, about a phone number (with its area code and the device).
 */
public class TNPUserCheckRegisterBeforeLoginInput implements Serializable {

    private String mobile;
    private String teleCode;
    private String uuid;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTeleCode() {
        return teleCode;
    }

    public void setTeleCode(String teleCode) {
        this.teleCode = teleCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
