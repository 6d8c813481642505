/*
 * A router module registered under host toonPayProvider with scheme toon. Each @RouterPath method
 * maps a route either to launching a wallet, red-packet, collection or recharge screen from the
 * caller's activity, or, in one case, to a wallet helper that does the launch. Arguments travel as
 * intent extras. The methods share no state, and results return only through requestCode on the
 * routes that start an activity for a result.
 */
package com.syvero.toonpay.provider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.toonpay.gathering.view.GatheringLaunchActivity;
import com.syvero.toonpay.gathering.view.GatheringStateActivity;
import com.syvero.toonpay.gathering.view.GatheringStopActivity;
import com.syvero.toonpay.luckymoney.bean.TNPLuckyMoneyInput;
import com.syvero.toonpay.luckymoney.bean.TNPRedPacketParam;
import com.syvero.toonpay.luckymoney.configs.LuckyMoneyConfig;
import com.syvero.toonpay.luckymoney.view.LuckyMoneySendGroupRedPacketActivity;
import com.syvero.toonpay.luckymoney.view.LuckyMoneySendSingleRedPacketActivity;
import com.syvero.toonpay.luckymoney.view.LuckyMoneyStayOpenActivity;
import com.syvero.toonpay.wallet.mutual.OpenWalletAssist;
import com.syvero.toonpay.wallet.view.WalletHomeNewActivity;
import com.syvero.toonpay.wallet.view.WalletRechargingActivity;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;

@RouterModule(host = "toonPayProvider", scheme = "toon")
public class ToonPayProvider implements IRouter {

    /**
     * Returns a new provider on every call rather than a shared instance.
     */
    public static ToonPayProvider getInstance() {
        return new ToonPayProvider();
    }

    /******************************************************* start router ***********************************************************/

    @RouterPath("/openWalletActivityNew")
    public void openWalletActivityNew(Activity activity, String backLabel, String resultCode) {
        Intent intent = new Intent(activity, WalletHomeNewActivity.class);
        // resultCode is passed as a String extra, alongside the back label.
        intent.putExtra("back_label", backLabel);
        intent.putExtra("resultCode", resultCode);
        activity.startActivity(intent);
    }

    @RouterPath("/openWalletCashiersActivity")
    public void openWalletCashiersActivity(Activity activity, Object buyParams, int requestCode) {
        // A String is passed as is, and any other object through toString. A null buyParams throws
        // inside the try, which is caught, so an empty string is passed on.
        String params = "";
        try {
            if (buyParams instanceof String) {
                params = (String) buyParams;
            } else {
                params = buyParams.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        OpenWalletAssist.getInstance().openWalletCashiersActivity(activity, params,requestCode);
    }

    @RouterPath("/openLuckyMoneySendRedPacketActivity")
    public void openLuckyMoneySendRedPacketActivity(Activity activity, TNPRedPacketParam params, int requestCode) {
        Intent intent = null;
        // Packet type "1" opens the single red-packet screen and "2" the group one, both with
        // params under the same key. A null params or any other type starts nothing.
        if (params != null) {
            if (TextUtils.equals("1", params.getPacketType())) {
                intent = new Intent(activity, LuckyMoneySendSingleRedPacketActivity.class);
                intent.putExtra("TNPRedPacketParam", params);
            } else if (TextUtils.equals("2", params.getPacketType())) {
                intent = new Intent(activity, LuckyMoneySendGroupRedPacketActivity.class);
                intent.putExtra("TNPRedPacketParam", params);
            }
            if (intent != null)
                activity.startActivityForResult(intent, requestCode);
        }
    }

    @RouterPath("/openLuckyMoneyStayOpenActivity")
    public void openLuckyMoneyStayOpenActivity(Activity activity, String fromFeedId, String operatorFeedId,
                                               String redPacketId, String remark, String recvType) {
        // Packs the five route arguments into one input bean passed as a single extra.
        TNPLuckyMoneyInput luckyMoneyInput = new TNPLuckyMoneyInput();
        luckyMoneyInput.setFromFeedId(fromFeedId);
        luckyMoneyInput.setOperatorFeedId(operatorFeedId);
        luckyMoneyInput.setRedPacketId(redPacketId);
        luckyMoneyInput.setRemark(remark);
        luckyMoneyInput.setRecvType(recvType);

        // The screen is started only when LuckyMoneyConfig.isForeground is false; otherwise the
        // call does nothing.
        if (!LuckyMoneyConfig.isForeground) {
            Intent intent = new Intent(activity, LuckyMoneyStayOpenActivity.class);
            intent.putExtra("luckyMoneyInput", luckyMoneyInput);
            activity.startActivity(intent);
            // Passing 0 for both animations disables the enter and exit transitions.
            activity.overridePendingTransition(0, 0);
        }
    }

    @RouterPath("/openGatheringLaunchActivity")
    public void openGatheringLaunchActivity(Activity activity, String groupId, String myFeedId, int memberNum, int requestCode) {
        // The caller receives the outcome through requestCode in its onActivityResult.
        Intent intent = new Intent(activity, GatheringLaunchActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("memberNum", memberNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @RouterPath("/openGatheringStateActivity")
    public void openGatheringStateActivity(Activity activity, long billId, String operatorFeedId) {
        Intent intent = new Intent(activity, GatheringStateActivity.class);
        intent.putExtra("billId", billId);
        // operatorFeedId is stored under the "myFeedId" key, the same key the launch route uses.
        intent.putExtra("myFeedId", operatorFeedId);
        activity.startActivity(intent);
    }

    @RouterPath("/openGatheringStopActivity")
    public void openGatheringStopActivity(Activity activity, long billId) {
        Intent intent = new Intent(activity, GatheringStopActivity.class);
        // billId is a long extra; transitions are disabled as on the red-packet screen.
        intent.putExtra("billId", billId);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @RouterPath("/openMobileRecharge")
    public void openMobileRecharge(Activity activity) {
        // Starts the recharge screen with no extras.
        Intent intent = new Intent(activity, WalletRechargingActivity.class);
        activity.startActivity(intent);
    }
}
