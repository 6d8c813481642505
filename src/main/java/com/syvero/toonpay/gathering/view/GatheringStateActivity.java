package com.syvero.toonpay.gathering.view;

import com.syvero.toon.R;
import com.syvero.toonpay.common.ToonPayBaseActivity;

/**
 * The state of a collection bill, as seen by the operator's feed.
 */
public class GatheringStateActivity extends ToonPayBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.pay_gathering_state_title;
    }

    @Override
    protected String[] getLines() {
        return new String[]{getString(R.string.pay_bill_id, getIntent().getLongExtra("billId", 0)),
                getString(R.string.pay_my_feed_id, nonNull(getIntent().getStringExtra("myFeedId")))};
    }
}
