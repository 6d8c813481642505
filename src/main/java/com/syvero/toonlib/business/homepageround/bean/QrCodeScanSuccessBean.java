package com.syvero.toonlib.business.homepageround.bean;

/**
 * RxBus event: a shown QR code was scanned; resultCode "0" is a success with the page to open.
 */
public class QrCodeScanSuccessBean {
    private String resultCode;
    private String resultMsg;
    private String redirectUrl;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
