/*
 * Shows the one-person red-packet title over a single line with the packet type read from the
 * extra.
 */
package com.syvero.toonpay.luckymoney.view;

import com.syvero.toon.R;
import com.syvero.toonpay.common.ToonPayBaseActivity;
import com.syvero.toonpay.luckymoney.bean.TNPRedPacketParam;

/**
 * Sends a red packet to one person (extra "TNPRedPacketParam", packet type "1").
 */
public class LuckyMoneySendSingleRedPacketActivity extends ToonPayBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.pay_red_packet_single_title;
    }

    @Override
    protected String[] getLines() {
        return new String[]{getString(R.string.pay_packet_type, packetType())};
    }

    private String packetType() {
        // A missing parameter or a null type gives an empty string instead of a crash; any other
        // Serializable under this key fails the cast.
        TNPRedPacketParam param = (TNPRedPacketParam) getIntent().getSerializableExtra("TNPRedPacketParam");
        return param == null ? "" : nonNull(param.getPacketType());
    }
}
