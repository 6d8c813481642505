package com.syvero.toon.message.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.provider.MessageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Messages from another user arrive over the IM link, are stored and notified as PushReceiver rules say. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private StandInServer server;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // The server has to run before initTMTP so that the IM connection has something to attach
        // to; the assertion stops the test early if the link does not come up.
        server = StandInServer.startForApp();
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
        // Registering the activity listener lets the provider track whether a screen is in the
        // foreground, which the last stage of the test relies on.
        new MessageProvider().registerActivityListener();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The user has to be a member of both groups on the server side, or group messages
        // addressed to gc_7 and gc_8 would not reach this client.
        server.im.addGroupMember("gc_7", "u_me");
        server.im.addGroupMember("gc_8", "u_me");
        // Group 7 has disturb status 0 and is expected to notify, while group 8 has status 1 and
        // is expected to stay silent.
        addGroup(7, 0);
        addGroup(8, 1);
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /**
     * Writes a local group record straight to ChatDBManager, so the receiver finds the group's
     * name ("Team 7") and its disturb setting without any network call.
     */
    private static void addGroup(long id, int disturb) {
        TNPFeedGroupChat group = new TNPFeedGroupChat();
        group.setGroupChatId(id);
        group.setMyFeedId("f_me");
        group.setGroupName("Team " + id);
        group.setDisturbStatus(disturb);
        ChatDBManager.addGroupChatDes(group);
    }

    private void sendFromOther(String msgId, int type, String to, String text) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("type", type);
        m.addProperty("from", "f_bob");
        m.addProperty("to", to);
        m.addProperty("fromClientId", "u_bob");
        // toClientId is filled only for type 52; for other types addProperty stores a JSON null.
        m.addProperty("toClientId", type == 52 ? "u_me" : null);
        m.addProperty("contentType", 1);
        // The content is a JSON string holding the text, and pushInfo repeats the plain text.
        m.addProperty("content", "{\"text\":\"" + text + "\"}");
        m.addProperty("pushInfo", text);
        m.addProperty("senderName", "Bob");
        server.im.send(m);
    }

    /**
     * Returns null when no notification is posted under that id, so callers can poll on "not null"
     * and assert absence with assertNull.
     */
    private String textOf(int id) {
        Notification n = shadowOf(notifications).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void arrivingMessagesAreStoredAndNotifiedByTheRules() throws Exception {
        sendFromOther("g1", 53, "gc_7", "hi all");
        sendFromOther("g2", 53, "gc_8", "muted group");
        // Waits for both effects: the notification for the unmuted group, and the stored message
        // of the muted group, which gets no notification to poll on.
        IMStartTest.waitFor(() -> textOf("gc_7".hashCode()) != null && ChatDBManager.getMessage("gc_8", "g2") != null);
        // Notifications are keyed by the session id's hashCode, and with detail on, the text is
        // the sender name followed by the message text.
        assertEquals("Bob:hi all", textOf("gc_7".hashCode()));
        assertEquals("Team 7", shadowOf(notifications).getNotification("gc_7".hashCode())
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Group 8's message is stored but not notified, because of its disturb status 1.
        assertNull(textOf("gc_8".hashCode()));
        assertEquals("hi all", ChatDBManager.getSession("gc_7").getLastMsg());

        // Detail off: one generic notification with the unread total.
        SharedPreferencesUtil.getInstance().putAcceptNotifyMessageDetail(false);
        sendFromOther("s1", 52, "f_me", "secret");
        IMStartTest.waitFor(() -> textOf(4) != null);
        // After g1, g2 and s1 there are 3 unread messages, so the generic text carries 3, which
        // matches the provider count checked below.
        assertEquals("你收到了3条新消息", textOf(4));
        // With detail off, the private session's own notification is never posted; only the
        // generic one under id 4 shows up.
        assertNull(textOf(ChatUtil.getSession(52, "f_me", "f_bob").hashCode()));
        assertEquals(3L, new MessageProvider().getSessionUnReadCount());

        // In the foreground nothing is notified.
        SharedPreferencesUtil.getInstance().putAcceptNotifyMessageDetail(true);
        // Starting and resuming a plain Activity puts the app in the foreground for the rest of
        // the test.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        sendFromOther("g3", 53, "gc_7", "again");
        // Polling on the stored message proves that g3 arrived, so the unchanged notification
        // below cannot be put down to a delay.
        IMStartTest.waitFor(() -> ChatDBManager.getMessage("gc_7", "g3") != null);
        IMStartTest.waitFor(() -> true);
        // The gc_7 notification still shows the first message, so the foreground arrival of
        // "again" posted nothing new.
        assertEquals("Bob:hi all", textOf("gc_7".hashCode()));
        // Takes the activity down so that its foreground state does not outlive the test.
        screen.pause().stop().destroy();
    }
}
