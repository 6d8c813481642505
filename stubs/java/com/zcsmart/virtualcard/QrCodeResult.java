/*
 * Stand-in for the proprietary virtual-card SDK (com.zcsmart.virtualcard), which is not served.
 * Only the members the app calls, with plain behaviour: one SDK state in memory (registered users,
 * the initialised user, loaded cards and certificates) and payment codes made from it.
 */
package com.zcsmart.virtualcard;

/** A payment code. */
public class QrCodeResult extends Result {
    private final String qrCodeStr;

    QrCodeResult(String qrCodeStr, String retCode) {
        super(qrCodeStr != null, retCode);
        this.qrCodeStr = qrCodeStr;
    }

    public String getQrCodeStr() {
        return qrCodeStr;
    }
}
