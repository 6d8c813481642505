/*
 * Drives the message provider through AndroidRouter paths. It registers a notice processing table,
 * has a local server push three notices down the IM link, and checks which broadcasts go out and
 * what unread count the store reports. The server and the TMTP link for u_me start before each
 * test and stop after it.
 */
package com.syvero.toon.message.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.solbeto.router.AndroidRouter;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** toon://messageProvider as the main screen uses it: the notice processing table and unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MessageProviderTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /**
     * Builds a type 51 message from "a_<catalogId>" to feed f_me with the given catalog and
     * sub-catalog ids, and has the server deliver it over the link.
     */
    private void notice(String msgId, int catalogId, int subCatalogId) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("type", 51);
        m.addProperty("from", "a_" + catalogId);
        m.addProperty("to", "f_me");
        m.addProperty("toClientId", "u_me");
        m.addProperty("contentType", 7);
        m.addProperty("content", "{\"summary\":\"new friend\"}");
        m.addProperty("pushInfo", "new friend");
        m.addProperty("catalogId", catalogId);
        m.addProperty("subCatalogId", subCatalogId);
        server.im.send(m);
    }

    /**
     * Counts, across the whole test, the broadcast intents the application sent with this action.
     */
    private long broadcasts(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void listedNoticesAreBroadcastAndUnreadCountsComeFromTheStore() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // Each row names a catalog, the sub-catalogs it covers and the broadcast action to send
        // for them.
        params.put("data", "[{\"catalogId\":82,\"subCatalogId\":[3,4],\"broadcast\":\"syvero.intent.action.newFriend\"}, "
                + "{\"catalogId\":114,\"subCatalogId\":[3,4],\"broadcast\":\"systoon.intent.action.newFriend\"}]");
        AndroidRouter.open("toon", "messageProvider", "/putNoticeProcessData", params).call((com.solbeto.router.Reject) e -> {
            throw new AssertionError(e);
        });
        // n1 matches the 82 row; n2 is in catalog 82, but its sub-catalog 5 is not listed; n3
        // matches the 114 row.
        notice("n1", 82, 3);
        notice("n2", 82, 5);
        notice("n3", 114, 4);
        IMStartTest.waitFor(() -> ChatDBManager.getMessage(ChatUtil.getSession(51, "f_me", "a_114"), "n3") != null);
        // Each action is expected exactly once, so n2 raises no broadcast of its own.
        IMStartTest.waitFor(() -> broadcasts("systoon.intent.action.newFriend") == 1);
        assertEquals(1, broadcasts("syvero.intent.action.newFriend"));

        // All three notices count as unread, n2 included, so this count does not depend on the
        // table.
        assertEquals(3L, AndroidRouter.open("toon", "messageProvider", "/getSessionUnReadCount").getValue());
        AndroidRouter.open("toon", "messageProvider", "/clearAllUnRead").getValue();
        assertEquals(0L, AndroidRouter.open("toon", "messageProvider", "/getSessionUnReadCount").getValue());
    }
}
