/*
 * Logs in against a local StandInServer and checks that the IM layer comes up: the chat store
 * opens and MessageDocker holds the user id. SettingUtils.userQuit must then close the store,
 * clear that id and blank the saved user id. Startup finishes asynchronously, so waitFor polls
 * while draining the main looper.
 */
package com.solvotec.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;

import com.solbeto.router.AndroidRouter;
import com.solvotec.tnim.chat.ChatDBManager;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.user.common.tnp.TNPUserLoginOutput;
import com.syvero.user.login.util.LoginUtils;
import com.syvero.user.setting.util.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The IM layer starts after a login and stops on logout. */
@RunWith(RobolectricTestRunner.class)
public class IMStartTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test so that the login calls get answers.
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        // Runs before the server is stopped, so the shared MessageDocker state does not carry into
        // the next test.
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    @Test
    public void loginOpensTheChatStoreAndLogoutClosesIt() throws Exception {
        TNPUserLoginOutput output = new TNPUserLoginOutput();
        output.setUserId("u_start");
        output.setToken("t_start");
        // The login data is saved first; dealAfterLoginSuccess then starts the IM layer from it.
        new LoginUtils().setUserLoginData(output, "0086");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LoginUtils().dealAfterLoginSuccess(false, activity, null);
        waitFor(() -> ChatDBManager.isDbInit() && MessageDocker.getInstance().getUserId() != null);
        assertEquals("u_start", MessageDocker.getInstance().getUserId());
        // A new user's store has no unread messages; the count is read through the router and
        // comes back as a Long.
        assertEquals(0L, AndroidRouter.open("toon", "messageProvider", "/getSessionUnReadCount").getValue());

        new SettingUtils().userQuit();
        assertFalse(ChatDBManager.isDbInit());
        assertEquals(null, MessageDocker.getInstance().getUserId());
        assertEquals("", SharedPreferencesUtil.getInstance().getUserId());
    }

    /**
     * Polls the condition for up to 10 seconds, every 20 ms, draining pending main-looper tasks
     * before each check, and fails the test on timeout. An exception thrown by the condition
     * propagates to the caller.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
