/*
 * Runs the older CustomHomePageFragment against a StandInServer whose audit record for the stored
 * mobile is filled in setUp, including the e-card the server files under a digest key. A
 * "refresh_auto_success" intent on RxBus makes the fragment reload. The test waits for the virtual
 * number to reach HomePreferencesUtil, then checks the authenticated panel and the URLs opened by
 * two taps. It then lowers the level to L0 and refreshes again; opened and waitFor poll the main
 * looper, and waitFor fails the test after five seconds.
 */
package com.syvero.toonlib.business.homepageround.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.syvero.stubs.server.RealNameAudits;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

/** The legacy home auth card: panels per audit level, the e-card chain, card and city-points taps. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAuthCardTest {

    private StandInServer server;
    /**
     * Kept as a field so the test can change the level after setUp and have the next refresh read
     * it.
     */
    private RealNameAudits.Audit audit;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        SharedPreferencesUtil.getInstance().putMobile("13800000002");
        audit = server.realNameAudits.audit("13800000002");
        audit.level = "L2";
        audit.userName = "李华";
        audit.genderCode = "1";
        audit.toonNo = "T2001";
        audit.passwordFlag = "1";
        audit.myECardAppId = "EC9";
        audit.myECardUrl = "http://ecard.example/my";
        audit.cityPoints = "120";
        audit.cityPointsUrl = "http://points.example/mall";
        // The master e-card is filed under the cipher text of "appId:toonNo".
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("EC9:T2001".getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // Only the first 16 of the 32 digest bytes are used, each as two lowercase hex digits,
        // giving a 32-character key; %02x prints a negative byte in its unsigned form, so -1
        // becomes "ff".
        for (int i = 0; i < 16; i++) {
            hex.append(String.format("%02x", digest[i]));
        }
        // The value the refresh must copy into HomePreferencesUtil as the virtual number.
        server.homePages.ecards.put(hex.toString(), "V5566");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void panelsFollowTheLevelAndTapsOpenTheCardPages() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomHomePageFragment fragment = new CustomHomePageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View root = fragment.getView();
        RxBus.getInstance().send(new Intent("refresh_auto_success"));
        // Reaching this value shows the whole chain ran: the audit fetch, the key lookup and the
        // store.
        waitFor(() -> "V5566".equals(HomePreferencesUtil.getInstance().getVirtuaNumber()));
        final TextView name = root.findViewById(R.id.auth_name);
        assertEquals("李华女士，您好！", name.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.already_attestation).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.no_attestation).getVisibility());

        ShadowActivity shadow = shadowOf(activity);
        root.findViewById(R.id.ll_city_points).performClick();
        // The city-points tap opens cityPointsUrl with a certifieName query parameter added first.
        assertTrue(opened(shadow).url.startsWith("http://points.example/mall?certifieName=%E6%9D%8E%E5%8D%8E&"));
        name.performClick();
        assertTrue(opened(shadow).url.startsWith("http://ecard.example/my&anhuiToken_"));

        // Back at L0 the card shows the "not authenticated" panel and its light bar.
        audit.level = "L0";
        // The same refresh intent now reads the lowered level from the shared audit.
        RxBus.getInstance().send(new Intent("refresh_auto_success"));
        waitFor(() -> root.findViewById(R.id.no_attestation).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.already_attestation).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.auth_lightbar).getVisibility());
    }

    /**
     * Waits for a started activity, then pops it, so each call reads the next tap's intent in
     * order; the opened URL comes from its openAppInfo extra.
     */
    private static OpenAppInfo opened(ShadowActivity shadow) throws Exception {
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return (OpenAppInfo) shadow.getNextStartedActivity().getSerializableExtra("openAppInfo");
    }

    /**
     * Polls every 20 ms with the main looper idled, then asserts the condition, so a timeout fails
     * here rather than later.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
