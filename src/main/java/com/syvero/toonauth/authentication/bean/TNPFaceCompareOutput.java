package com.syvero.toonauth.authentication.bean;

/**
 * The auth server's answer to a face comparison: whether the face matched, the chances left and
 * the audit record (autoId) the attempt belongs to, and on a match the person's details.
 */
public class TNPFaceCompareOutput {

    private boolean pass;
    private int count;
    private String autoId;
    private String pwdFlag;
    private String trueName;
    private String toonNo;
    private String idCard;
    private String cardFlag;

    public boolean isPass() {
        return pass;
    }

    public int getCount() {
        return count;
    }

    public String getAutoId() {
        return autoId;
    }

    public String getPwdFlag() {
        return pwdFlag;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getToonNo() {
        return toonNo;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getCardFlag() {
        return cardFlag;
    }
}
