/*
 * Checks the content module's config path: TrendsServiceConfigUtil fetches the config from the
 * server, stores it and sends a local broadcast, after which the content router and the util's
 * getters answer from the stored values. Two more tests cover ErrorUtil's mapping of errors and
 * TitleSubUtils's cutting of titles at the last space. The server from StandInServer is started
 * before and stopped after each test.
 */
package com.syvero.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.solbeto.router.AndroidRouter;
import com.syvero.content.util.ErrorUtil;
import com.syvero.content.util.TitleSubUtils;
import com.syvero.content.util.TrendsServiceConfigUtil;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.exception.RxError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** Content config: fetched from the content server, stored, broadcast, read through contentProvider. */
@RunWith(RobolectricTestRunner.class)
public class ContentConfigTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshStoresTheServerConfigAndTheRouterAnswersFromIt() throws Exception {
        // The topic and group flags are set as strings, the halt time and draft flag as numbers.
        server.contentConfig.set("enableCreateTopic", "0");
        server.contentConfig.set("enabelCreateGroup", "0");
        server.contentConfig.set("pushMsgHaltTime", -5);
        server.contentConfig.set("draftSupport", 0);
        final AtomicInteger broadcasts = new AtomicInteger();
        // The receiver is registered before the fetch starts, so the broadcast cannot be missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter(TrendsServiceConfigUtil.BROADCAST_TRENDS_SERVICE_CONFIG));

        TrendsServiceConfigUtil.getInstance().getTrendsServiceConfig();
        // Waits at most 100 passes of 50 ms, about 5 seconds, idling the main looper each pass
        // because LocalBroadcastManager delivers on it.
        for (int i = 0; i < 100 && broadcasts.get() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one broadcast shows that a single fetch stores and announces the config once.
        assertEquals(1, broadcasts.get());
        assertEquals("0", AndroidRouter.open("toon", "contentProvider", "/enableCreateTopic").getValue());
        assertEquals("0", AndroidRouter.open("toon", "contentProvider", "/enableCreateGroup").getValue());
        // A negative halt time of -5 is read back as 0.
        assertEquals(0, TrendsServiceConfigUtil.getInstance().getPushMsgHaltTime());
        assertFalse(TrendsServiceConfigUtil.isDraftSupport());
        // Staff-card cut-down was not set on the server, yet it reads as true.
        assertTrue(TrendsServiceConfigUtil.getInstance().isStaffCardCutDown());
    }

    @Test
    public void errorsMapToContentOrToonErrors() {
        // Server error 500001 maps to a content error that keeps the server's message and reports
        // the item as not existing.
        ErrorUtil.NetWorkErrorResult deleted = ErrorUtil.getErrorResult(RxError.create(RxError.TYPE_SERVER, 500001, "gone"));
        assertEquals(ErrorUtil.NetWorkErrorResult.ERROR_DEFINED_CONTENT, deleted.getErrorType());
        assertEquals("gone", deleted.getErrorMsg());
        assertTrue(deleted.notExists());
        // A code outside the content errors, such as 424242, falls back to a toon error.
        ErrorUtil.NetWorkErrorResult other = ErrorUtil.getErrorResult(RxError.create(RxError.TYPE_SERVER, 424242, "x"));
        assertEquals(ErrorUtil.NetWorkErrorResult.ERROR_DEFINED_TOON, other.getErrorType());
        // An exception that is not an RxError counts as a runtime error.
        assertTrue(ErrorUtil.getErrorResult(new IllegalStateException()).isRuntimeError());
    }

    @Test
    public void titleIsCutAtTheLastSpaceOnlyForStaffCards() {
        // Without a feed id the title is cut at its last space, which drops "Sales".
        assertEquals("Li Lei", TitleSubUtils.subTitle("Li Lei Sales"));
        // a feed the feed module does not know as a staff card keeps its title
        assertEquals("Li Lei Sales", TitleSubUtils.subTitle("Li Lei Sales", "c_1"));
        // A title with no space cannot be cut.
        assertFalse(TitleSubUtils.isCanCutDown("LiLei"));
    }
}
