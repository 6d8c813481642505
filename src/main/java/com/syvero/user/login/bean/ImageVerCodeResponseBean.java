/*
 * Serializable bean holding two strings, pictureBaseCode and tempToken, each behind a plain getter
 * and setter with no validation or conversion.
 */
package com.syvero.user.login.bean;

import java.io.Serializable;

public class ImageVerCodeResponseBean implements Serializable{

    private String pictureBaseCode;
    private String tempToken;

    public String getPictureBaseCode() {
        return pictureBaseCode;
    }

    public void setPictureBaseCode(String pictureBaseCode) {
        this.pictureBaseCode = pictureBaseCode;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }
}
