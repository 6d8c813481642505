/*
 * Serializable bean with the same two String fields as ImageVerCodeResponseBean, pictureBaseCode
 * and tempToken, each behind a plain getter and setter.
 */
package com.syvero.user.login.bean;

import java.io.Serializable;

public class NumVerCodeResponseBean implements Serializable{

    /**
     * pictureBaseCode : 获取图形验证码的Base64码
     * tempToken : 0pIm7YdB3pvT--jfBeM
     */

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
