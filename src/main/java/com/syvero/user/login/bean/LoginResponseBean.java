/*
 * Serializable bean holding five strings: authToken, personToken, uiasToken, toonUserId and
 * ticket. Each has a plain getter and setter, and nothing checks or derives any value.
 */
package com.syvero.user.login.bean;

import java.io.Serializable;

public class LoginResponseBean implements Serializable {

    /**
     * authToken : string
     * personToken : string
     * uiasToken : string
     * toonUserId : string
     * ticket : string
     */

    private String authToken;
    private String personToken;
    private String uiasToken;
    private String toonUserId;
    private String ticket;
    /**
     * Getters return whatever was last set, so a field that was never set reads as null and
     * callers must handle that.
     */
    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getPersonToken() {
        return personToken;
    }

    public void setPersonToken(String personToken) {
        this.personToken = personToken;
    }

    public String getUiasToken() {
        return uiasToken;
    }

    public void setUiasToken(String uiasToken) {
        this.uiasToken = uiasToken;
    }

    public String getToonUserId() {
        return toonUserId;
    }

    public void setToonUserId(String toonUserId) {
        this.toonUserId = toonUserId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
