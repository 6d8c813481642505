/*
 * Calls AndroidRouter.open for scheme "toon", host "toonPayProvider" and each path, passing the
 * test activity and key-value pairs as the parameter map. It then reads the intent the activity
 * recorded. It checks the target class, how parameter names map to extra names, and that request
 * codes start screens for result. It also checks that a lucky-money opening screen already in
 * front blocks a second one; open fails the test if the router reports a rejection.
 */
package com.syvero.toonpay.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.syvero.toonpay.gathering.view.GatheringStateActivity;
import com.syvero.toonpay.luckymoney.bean.TNPLuckyMoneyInput;
import com.syvero.toonpay.luckymoney.bean.TNPRedPacketParam;
import com.syvero.toonpay.luckymoney.view.LuckyMoneySendGroupRedPacketActivity;
import com.syvero.toonpay.luckymoney.view.LuckyMoneyStayOpenActivity;
import com.syvero.toonpay.wallet.view.WalletCashiersActivity;
import com.syvero.toonpay.wallet.view.WalletHomeNewActivity;
import com.syvero.toonpay.wallet.view.WalletRechargingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** The router host "toonPayProvider": each path opens its wallet screen with its extras. */
@RunWith(RobolectricTestRunner.class)
public class ToonPayRouterTest {

    /**
     * Both the "activity" parameter that every path is given and the recorder of what it starts.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pathsOpenTheirScreensWithTheirExtras() {
        // backLabel comes out as the extra "back_label"; resultCode is passed along but not
        // checked.
        Intent wallet = openAndGet("/openWalletActivityNew", "backLabel", "消息", "resultCode", "7");
        assertEquals(WalletHomeNewActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("消息", wallet.getStringExtra("back_label"));
        // The screen shows what it was opened with.
        Robolectric.buildActivity(WalletHomeNewActivity.class, wallet).setup();

        // A requestCode makes the router start the screen for result with that code.
        open("/openWalletCashiersActivity", "buyParams", "{\"orderId\":1}", "requestCode", 9);
        ShadowActivity.IntentForResult cashier = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WalletCashiersActivity.class.getName(), cashier.intent.getComponent().getClassName());
        assertEquals("{\"orderId\":1}", cashier.intent.getStringExtra("buyParams"));
        assertEquals(9, cashier.requestCode);
        // Robolectric also lists a for-result start among plain starts; popping it here keeps the
        // next openAndGet from reading this intent.
        shadowOf(activity).getNextStartedActivity();

        TNPRedPacketParam packet = new TNPRedPacketParam();
        packet.setPacketType("2");
        // packetType "2" is expected to pick the group red-packet screen.
        open("/openLuckyMoneySendRedPacketActivity", "params", packet, "requestCode", 3);
        assertEquals(LuckyMoneySendGroupRedPacketActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(activity).getNextStartedActivity();

        Intent stay = openAndGet("/openLuckyMoneyStayOpenActivity", "fromFeedId", "c_1", "redPacketId", "r1",
                "remark", "恭喜发财");
        // The separate parameters arrive bundled into one TNPLuckyMoneyInput extra.
        assertEquals("r1", ((TNPLuckyMoneyInput) stay.getSerializableExtra("luckyMoneyInput")).getRedPacketId());
        // While the opening screen is in front, another packet does not open a second one.
        Robolectric.buildActivity(LuckyMoneyStayOpenActivity.class, stay).setup();
        // Nothing is started, yet open still sees no rejection.
        assertNull(openAndGet("/openLuckyMoneyStayOpenActivity", "redPacketId", "r2"));

        Intent state = openAndGet("/openGatheringStateActivity", "billId", 42L, "operatorFeedId", "c_2");
        assertEquals(GatheringStateActivity.class.getName(), state.getComponent().getClassName());
        assertEquals(42L, state.getLongExtra("billId", 0));
        // operatorFeedId is renamed to myFeedId on the way.
        assertEquals("c_2", state.getStringExtra("myFeedId"));

        assertEquals(WalletRechargingActivity.class.getName(),
                openAndGet("/openMobileRecharge").getComponent().getClassName());
    }

    /**
     * Returns the next recorded start, or null if the path started nothing.
     */
    private Intent openAndGet(String path, Object... args) {
        open(path, args);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void open(String path, Object... args) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        // Arguments alternate key then value; an odd count throws on the missing value, and a
        // non-String key fails the cast.
        for (int i = 0; i < args.length; i += 2) {
            map.put((String) args[i], args[i + 1]);
        }
        // A one-element array, because the lambda may only capture effectively final locals; the
        // assertion expects any rejection to have been reported by the time call returns.
        final Exception[] failure = new Exception[1];
        AndroidRouter.open("toon", "toonPayProvider", path, map).call((Reject) e -> failure[0] = e);
        assertNull(failure[0]);
    }
}
