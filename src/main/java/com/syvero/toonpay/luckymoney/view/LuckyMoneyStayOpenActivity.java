/*
 * Shows a received packet's remark and sender line under the open-packet title, and keeps the
 * shared static foreground flag in step with this screen's resume and pause.
 */
package com.syvero.toonpay.luckymoney.view;

import com.syvero.toon.R;
import com.syvero.toonpay.common.ToonPayBaseActivity;
import com.syvero.toonpay.luckymoney.bean.TNPLuckyMoneyInput;
import com.syvero.toonpay.luckymoney.configs.LuckyMoneyConfig;

/**
 * A received red packet waiting to be opened (extra "luckyMoneyInput"). While it is in the
 * foreground LuckyMoneyConfig.isForeground is set.
 */
public class LuckyMoneyStayOpenActivity extends ToonPayBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.pay_red_packet_open_title;
    }

    @Override
    protected String[] getLines() {
        TNPLuckyMoneyInput input = (TNPLuckyMoneyInput) getIntent().getSerializableExtra("luckyMoneyInput");
        // With no extra, the screen shows its title and nothing else.
        if (input == null) {
            return new String[]{};
        }
        return new String[]{nonNull(input.getRemark()),
                getString(R.string.pay_red_packet_from, nonNull(input.getFromFeedId()))};
    }

    @Override
    protected void onResume() {
        super.onResume();
        LuckyMoneyConfig.isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, not on destroy, so a screen covered by another one no longer counts as
        // open.
        LuckyMoneyConfig.isForeground = false;
    }
}
