/*
 * Holds a user id and token as plain Serializable strings that go in through setters and come back
 * unchanged.
 */
package com.syvero.user.common.tnp;

import java.io.Serializable;

/**
 * Body of the logout call: the session to end.
 */
public class TNPUserLogoutInput implements Serializable {

    /**
     * Both fields stay null until set.
     */
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
