package com.syvero.toonlib.business.homepageround.bean;

/**
 * The user's master e-card: its virtual card number.
 */
public class QueryMasterEcardBean {
    private String virtuaNumber;

    public String getVirtuaNumber() {
        return virtuaNumber;
    }

    public void setVirtuaNumber(String virtuaNumber) {
        this.virtuaNumber = virtuaNumber;
    }
}
