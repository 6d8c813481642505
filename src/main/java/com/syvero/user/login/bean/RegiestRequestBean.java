/*
 * Holds one registration request as plain strings behind paired getters and setters with no
 * checks, so any field stays null until it is set. HFRegiestPresenter.regiest passes it unchanged
 * to HFRegiestModel. The class is Serializable, so any field added to it must be a serializable
 * type too.
 */
package com.syvero.user.login.bean;

import java.io.Serializable;

/**
 * Body of hefei/register. acPwd and credentNo are RSA-encrypted and Base64-encoded with the key
 * named by keyPairToken; tempToken is the one the picture code came with. The field names are the
 * server's, misspelled mobileVerfiyCode included.
 */
public class RegiestRequestBean implements Serializable {

    private String account;
    /**
     * Holds ciphertext, not the typed password. Set it only after setPubKey has handed the view
     * the key from getPubKey.
     */
    private String acPwd;
    private String phoneNo;
    private String credentType;
    private String credentNo;
    private String name;
    private String sex;
    private String nation;
    private String mobileVerfiyCode;
    private String tempToken;
    /**
     * Must name the same key pair whose public key encrypted acPwd and credentNo. Take it from the
     * same getPubKey reply that supplied that key.
     */
    private String keyPairToken;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAcPwd() {
        return acPwd;
    }

    public void setAcPwd(String acPwd) {
        this.acPwd = acPwd;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCredentType() {
        return credentType;
    }

    public void setCredentType(String credentType) {
        this.credentType = credentType;
    }

    public String getCredentNo() {
        return credentNo;
    }

    public void setCredentNo(String credentNo) {
        this.credentNo = credentNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getMobileVerfiyCode() {
        return mobileVerfiyCode;
    }

    public void setMobileVerfiyCode(String mobileVerfiyCode) {
        this.mobileVerfiyCode = mobileVerfiyCode;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getKeyPairToken() {
        return keyPairToken;
    }

    public void setKeyPairToken(String keyPairToken) {
        this.keyPairToken = keyPairToken;
    }
}
