/*
 * Shows the stop title over one line with the bill id from the "billId" long extra, which reads as
 * 0 when the extra is missing.
 */
package com.syvero.toonpay.gathering.view;

import com.syvero.toon.R;
import com.syvero.toonpay.common.ToonPayBaseActivity;

/**
 * Stops a collection bill.
 */
public class GatheringStopActivity extends ToonPayBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.pay_gathering_stop_title;
    }

    @Override
    protected String[] getLines() {
        return new String[]{getString(R.string.pay_bill_id, getIntent().getLongExtra("billId", 0))};
    }
}
