package com.syvero.toonpay.wallet.view;

import com.syvero.toon.R;
import com.syvero.toonpay.common.ToonPayBaseActivity;

/**
 * The wallet's home: the label of the page it returns to and the caller's result code.
 */
public class WalletHomeNewActivity extends ToonPayBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.pay_wallet_home_title;
    }

    @Override
    protected String[] getLines() {
        return new String[]{getString(R.string.pay_back_label, nonNull(getIntent().getStringExtra("back_label"))),
                getString(R.string.pay_result_code, nonNull(getIntent().getStringExtra("resultCode")))};
    }
}
