package com.syvero.toonpay.wallet.view;

import com.syvero.toon.R;
import com.syvero.toonpay.common.ToonPayBaseActivity;

/**
 * The cashier: pays for the purchase described by the buy parameters (extra "buyParams").
 */
public class WalletCashiersActivity extends ToonPayBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.pay_cashiers_title;
    }

    @Override
    protected String[] getLines() {
        return new String[]{getString(R.string.pay_buy_params, nonNull(getIntent().getStringExtra("buyParams")))};
    }
}
