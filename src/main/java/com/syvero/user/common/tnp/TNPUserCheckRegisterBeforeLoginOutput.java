package com.syvero.user.common.tnp;

import java.io.Serializable;

/**
 * The user server's answer about a phone number: its account state (LoginConfigs.IS_USER_*) and
 * whether login protection (login by SMS code only) is on.
 */
public class TNPUserCheckRegisterBeforeLoginOutput implements Serializable {

    private String userStatus;
    private boolean loginProtectStatus;

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public boolean isLoginProtectStatus() {
        return loginProtectStatus;
    }

    public void setLoginProtectStatus(boolean loginProtectStatus) {
        this.loginProtectStatus = loginProtectStatus;
    }
}
