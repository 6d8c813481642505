/*
 * Serializable bean with three plain string fields: mobile, pictureCode and tempToken. Each has a
 * getter and setter with no checks or formatting.
 */
package com.syvero.user.login.bean;

import java.io.Serializable;

public class NumVerCodeRequestBean implements Serializable{

    /**
     * mobile : u8ajIuDf
     * pictureCode : 9_HTY
     * tempToken : 0pIm7YdB3pvT--jfBeM
     */

    private String mobile;
    private String pictureCode;
    /**
     * Uses the same field name and String type as tempToken in the response beans, so a value read
     * from one can be set here directly.
     */
    private String tempToken;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPictureCode() {
        return pictureCode;
    }

    public void setPictureCode(String pictureCode) {
        this.pictureCode = pictureCode;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }
}
