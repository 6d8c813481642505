package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/**
 * Chances left for each advanced check: bank card, ID card and face comparison.
 */
public class AuditStatusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int bankCheckNum;
    private int cardCheckNum;
    private int faceCheckNum;

    public int getBankCheckNum() {
        return bankCheckNum;
    }

    public int getCardCheckNum() {
        return cardCheckNum;
    }

    public int getFaceCheckNum() {
        return faceCheckNum;
    }

    public void setFaceCheckNum(int faceCheckNum) {
        this.faceCheckNum = faceCheckNum;
    }
}
