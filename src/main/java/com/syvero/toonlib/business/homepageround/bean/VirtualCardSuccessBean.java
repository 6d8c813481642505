package com.syvero.toonlib.business.homepageround.bean;

/**
 * RxBus event: The virtual-card SDK finished initialising.
 */
public class VirtualCardSuccessBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
