/*
 * Stand-in for the proprietary virtual-card SDK (com.zcsmart.virtualcard), which is not served.
 * Only the members the app calls, with plain behaviour: one SDK state in memory (registered users,
 * the initialised user, loaded cards and certificates) and payment codes made from it.
 */
package com.zcsmart.virtualcard;

/** The identity a user registers with. */
public class UserInfo {
    String pidType;
    String cell;
    String pidCd;
    String extUserId;

    public void setPidType(String pidType) {
        this.pidType = pidType;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setPidCd(String pidCd) {
        this.pidCd = pidCd;
    }

    public void setExtUserId(String extUserId) {
        this.extUserId = extUserId;
    }
}
