/*
 * Stand-in for the proprietary virtual-card SDK (com.zcsmart.virtualcard), which is not served.
 * Only the members the app calls, with plain behaviour: one SDK state in memory (registered users,
 * the initialised user, loaded cards and certificates) and payment codes made from it.
 */
package com.zcsmart.virtualcard;

/** A certificate signature. */
public class SignResult extends Result {
    private final String certificateSign;

    SignResult(String certificateSign, String retCode) {
        super(certificateSign != null, retCode);
        this.certificateSign = certificateSign;
    }

    public String getCertificateSign() {
        return certificateSign;
    }
}
