/*
 * Shows only the top-up title: getLines returns no lines, so the content is an empty vertical
 * layout.
 */
package com.syvero.toonpay.wallet.view;

import com.syvero.toon.R;
import com.syvero.toonpay.common.ToonPayBaseActivity;

/**
 * Mobile top-up.
 */
public class WalletRechargingActivity extends ToonPayBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.pay_recharge_title;
    }

    @Override
    protected String[] getLines() {
        return new String[]{};
    }
}
