/*
 * Drives ToonModuleRouter's load-data calls against a StandInServer and checks the IM link through
 * MessageDocker's user id and ChatDBManager's database flag. The test starts with no stored user,
 * then stores a user id and starts again, then stops, and each step checks the state the step
 * before it left.
 */
package com.syvero.user.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** mainProvider /startLoadDataService after a login and /stopLoadDataService on logout. */
@RunWith(RobolectricTestRunner.class)
public class ToonModuleRouterTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        // Destroys the MessageDocker singleton's link before the server stops, so a link one test
        // started does not carry over into the next test.
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    @Test
    public void loadDataServiceStartsAndEndsTheUsersImLink() {
        Context app = RuntimeEnvironment.getApplication();
        // No stored user: nothing starts.
        new ToonModuleRouter().startLoadDataService(app, "login");
        assertNull(MessageDocker.getInstance().getUserId());

        // The second start call finds this id in SharedPreferencesUtil, so it must be stored
        // before that call.
        SharedPreferencesUtil.getInstance().putUserId("u_load");
        new ToonModuleRouter().startLoadDataService(app, "login");
        assertEquals("u_load", MessageDocker.getInstance().getUserId());
        assertTrue(ChatDBManager.isDbInit());

        new ToonModuleRouter().stopLoadDataService(app);
        assertNull(MessageDocker.getInstance().getUserId());
        assertFalse(ChatDBManager.isDbInit());
    }
}
