/*
 * Stand-in for the proprietary virtual-card SDK (com.zcsmart.virtualcard), which is not served.
 * Only the members the app calls, with plain behaviour: one SDK state in memory (registered users,
 * the initialised user, loaded cards and certificates) and payment codes made from it.
 */
package com.zcsmart.virtualcard;

/** The outcome of an SDK call: success, or a return code such as "C012" (device changed). */
public class Result {
    protected boolean success;
    protected String retCode;

    Result(boolean success, String retCode) {
        this.success = success;
        this.retCode = retCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRetCode() {
        return retCode;
    }
}
