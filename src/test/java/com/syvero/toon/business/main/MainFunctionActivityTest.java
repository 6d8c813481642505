package com.syvero.toon.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.syvero.contact.view.ContactMainFragment;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.syvero.toon.business.workbench.view.BJWorkBenchHomeFragment;
import com.syvero.toon.common.base.BaseSwitchActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.rxevent.RefreshIndicatorEvent;
import com.syvero.toon.common.rxevent.RefreshMSGEvent;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.user.login.service.ScheduledTask;
import com.syvero.toonlib.business.homepageround.view.HefeiCustomHomePageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The main screen's tabs, start tab, badges, back, receivers and events. */
@RunWith(RobolectricTestRunner.class)
public class MainFunctionActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // One card plus one friend request on it gives the contacts badge count of 1 that the
        // first test waits for.
        server.contacts.addCard("u1", "c1", "张三", "1");
        server.contacts.addFriendRequest("c1", "f3", "赵六");
        // The user id and token are stored before any activity is built, so its start-up requests
        // run as u1.
        SharedPreferencesUtil.getInstance().putUserId("u1");
        SharedPreferencesUtil.getInstance().putToken("t1");
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the server is always stopped.
        server.stop();
    }

    @Test
    public void tabsStartTabBadgesAndBack() throws Exception {
        Intent intent = new Intent().putExtra("indexPage", 2);
        // setup() runs create, start and resume, so the activity's start-up work has already been
        // queued when the assertions begin.
        ActivityController<MainFunctionActivity> c = Robolectric.buildActivity(MainFunctionActivity.class, intent).setup();
        final MainFunctionActivity main = c.get();
        assertEquals(5, main.getTabSize());
        // The caller's indexPage picks the start tab (the home tab).
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The start tab is polled rather than asserted at once, because the selection can
                // settle only after posted work has run.
                return BaseSwitchActivity.DEFAULT_INDEX == 2;
            }
        });
        assertTrue(main.tabMain.getTabSwitchFragment() instanceof HefeiCustomHomePageFragment);
        // The content config is fetched from the server on start and stored.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return com.syvero.toon.common.utils.SharedPreferencesUtil.getInstance()
                        .getObject("content_trends_configure", com.syvero.content.serviceconfig.TrendsServiceConfig.class) != null;
            }
        });
        // Badge of the contacts tab: the unread friend request.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.tabTrend.getCornerNum() == 1;
            }
        });
        ((android.view.View) main.tabTrend.getIconTextView().getParent().getParent()).performClick();
        assertTrue(main.tabTrend.getTabSwitchFragment() instanceof ContactMainFragment);
        assertEquals(1, BaseSwitchActivity.DEFAULT_INDEX);
        // Switching by index skips the click path; index 4 is the tab held in tabMy.
        main.showViewPagerIndex(4);
        assertTrue(main.tabMy.getTabSwitchFragment() instanceof BJWorkBenchHomeFragment);
        // Back moves the task to the back instead of closing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // The shadow records a moveTaskToBack call, which is what back triggers here instead of
        // finish.
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void receiversAndEvents() throws Exception {
        final MainFunctionActivity main = Robolectric.buildActivity(MainFunctionActivity.class).setup().get();
        // With no indexPage extra the start tab is index 0.
        assertEquals(0, BaseSwitchActivity.DEFAULT_INDEX);
        // Bubble event: the notices badge.
        RxBus.getInstance().send(new RefreshMSGEvent("broadcast_bubble_refresh", 7));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.tabNotification.getCornerNum() == 7;
            }
        });
        // Indicator event: type "0" is a dot on the tab (function 3: headlines).
        RxBus.getInstance().send(new RefreshIndicatorEvent(3, "0", true, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.tabDiscovery.isIndicatorShown();
            }
        });
        // A new friend request: the receiver reloads contacts and the contacts badge follows.
        server.contacts.addFriendRequest("c1", "f4", "孙七");
        main.sendBroadcast(new Intent("syvero.intent.action.newFriend"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.tabTrend.getCornerNum() == 2;
            }
        });
        // All tasks finished: the auto-login schedule stops.
        assertTrue(ScheduledTask.isScheduled());
        main.sendBroadcast(new Intent("broadcast_all_task_finish"));
        // Idling runs the receiver's work queued on the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScheduledTask.isScheduled());
    }

    /**
     * Polls the condition every 20 ms for up to 10 s, idling the main looper each round so posted
     * callbacks and results can land. On timeout it throws AssertionError. Any exception from the
     * condition itself propagates unchanged.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
