package com.syvero.toonpay.wallet.mutual;

import android.app.Activity;
import android.content.Intent;

import com.syvero.toonpay.wallet.view.WalletCashiersActivity;

/**
 * Opens the wallet's screens for other modules.
 */
public class OpenWalletAssist {

    private static final OpenWalletAssist INSTANCE = new OpenWalletAssist();

    public static OpenWalletAssist getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the cashier for the purchase described by buyParams; its answer comes back under
     * requestCode.
     */
    public void openWalletCashiersActivity(Activity activity, String buyParams, int requestCode) {
        Intent intent = new Intent(activity, WalletCashiersActivity.class);
        intent.putExtra("buyParams", buyParams);
        activity.startActivityForResult(intent, requestCode);
    }
}
