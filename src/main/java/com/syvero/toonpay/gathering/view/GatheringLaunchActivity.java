package com.syvero.toonpay.gathering.view;

import com.syvero.toon.R;
import com.syvero.toonpay.common.ToonPayBaseActivity;

/**
 * Starts a group collection: the group, the starter's feed and the number of members.
 */
public class GatheringLaunchActivity extends ToonPayBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.pay_gathering_launch_title;
    }

    @Override
    protected String[] getLines() {
        return new String[]{getString(R.string.pay_group_id, nonNull(getIntent().getStringExtra("groupId"))),
                getString(R.string.pay_my_feed_id, nonNull(getIntent().getStringExtra("myFeedId"))),
                getString(R.string.pay_member_num, getIntent().getIntExtra("memberNum", 0))};
    }
}
