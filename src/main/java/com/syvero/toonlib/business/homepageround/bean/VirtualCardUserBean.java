package com.syvero.toonlib.business.homepageround.bean;

/**
 * RxBus event: The virtual-card SDK user finished initialising.
 */
public class VirtualCardUserBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
