package com.syvero.toonpay.luckymoney.bean;

import java.io.Serializable;

/**
 * What a red packet is sent with: packetType "1" to one person, "2" to a group.
 */
public class TNPRedPacketParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String packetType;

    public String getPacketType() {
        return packetType;
    }

    public void setPacketType(String packetType) {
        this.packetType = packetType;
    }
}
