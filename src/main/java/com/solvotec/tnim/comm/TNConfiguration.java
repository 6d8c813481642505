package com.solvotec.tnim.comm;

/**
 * Settings the IM layer starts with after login. The user id selects the per-user chat database.
 */
public class TNConfiguration {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
