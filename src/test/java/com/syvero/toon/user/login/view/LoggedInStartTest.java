package com.syvero.toon.user.login.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.basicmodule.card.view.CreateCardNewActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher with a stored session goes to the main screen, card creation or the error dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoggedInStartTest {

    private StandInServer server;

    @After
    public void tearDown() {
        // A test that fails before assigning server would otherwise throw here as well and hide
        // the real failure.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void withCardOpensMainScreenOnHomeTab() throws Exception {
        server = StandInServer.startForApp();
        // One card for "u1" is enough to take the with-card route.
        server.contacts.addCard("u1", "c1", "张三", "1");
        Intent next = startWithSession();
        assertEquals("com.syvero.toon.business.main.view.MainFunctionActivity", next.getComponent().getClassName());
        // indexPage 2 is the tab the main screen is asked to open on.
        assertEquals(2, next.getIntExtra("indexPage", -1));
    }

    @Test
    public void withoutCardSyncsAndOpensCardCreation() throws Exception {
        server = StandInServer.startForApp();
        // With no card on the server, the sync finds nothing, so the launcher goes to card
        // creation with enterType "0".
        Intent next = startWithSession();
        assertEquals(CreateCardNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("enterType"));
    }

    /**
     * Grants every permission the manifest requests, so the permission prompt does not interrupt
     * the start. It marks the app as already started and stores user "u1", token "t1" and a
     * successful login.
     */
    static void storeSession(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        sp.putFirstStart(false);
        sp.putUserId("u1");
        sp.putToken("t1");
        sp.putIsLoginSuccess(true);
    }

    private static Intent startWithSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        storeSession(app);
        // Only the launch is needed here; the target screen is read from the application's queue
        // of started activities.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Up to 10 seconds of real time, idling the main looper every 20 ms, because the
        // launcher's timer and background work do not run on Robolectric's fake clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen opened");
    }
}
