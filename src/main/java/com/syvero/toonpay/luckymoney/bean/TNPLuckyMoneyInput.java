/*
 * Holds the five strings of a received red packet as a Serializable bean, so it can travel as an
 * intent extra. LuckyMoneyStayOpenActivity reads it under "luckyMoneyInput" and shows only the
 * remark and the sender's feed.
 */
package com.syvero.toonpay.luckymoney.bean;

import java.io.Serializable;

/**
 * A received red packet waiting to be opened: sender's and receiver's feeds, the packet, its
 * greeting and how it was received.
 */
public class TNPLuckyMoneyInput implements Serializable {

    /**
     * Pinned so that an instance written into an intent still reads back after fields are added to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    private String fromFeedId;
    private String operatorFeedId;
    private String redPacketId;
    private String remark;
    private String recvType;

    public String getFromFeedId() {
        return fromFeedId;
    }

    public void setFromFeedId(String fromFeedId) {
        this.fromFeedId = fromFeedId;
    }

    public String getOperatorFeedId() {
        return operatorFeedId;
    }

    public void setOperatorFeedId(String operatorFeedId) {
        this.operatorFeedId = operatorFeedId;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRecvType() {
        return recvType;
    }

    public void setRecvType(String recvType) {
        this.recvType = recvType;
    }
}
