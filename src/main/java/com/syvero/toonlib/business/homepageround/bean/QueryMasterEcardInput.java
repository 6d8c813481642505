package com.syvero.toonlib.business.homepageround.bean;

/**
 * The master e-card query: the user's Toon code (cipher text).
 */
public class QueryMasterEcardInput {
    private String toonCode;

    public String getToonCode() {
        return toonCode;
    }

    public void setToonCode(String toonCode) {
        this.toonCode = toonCode;
    }
}
