package com.syvero.user.common.tnp;

import java.io.Serializable;

/**
 * The session a login hands out: the user id, its token and the login ticket.
 */
public class TNPUserLoginOutput implements Serializable {

    private String userId;
    private String token;
    private String ticket;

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

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
