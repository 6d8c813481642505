package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNSession;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatMessageFragment;
import com.syvero.toon.message.notification.fragment.BusinessNoticeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The notices tab and the chat screen over the chat store and the stand-in IM server. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";
    /**
     * Session key for a type-52 chat between ME and BOB, matching the key the chat store uses, so
     * the tests can read that session's messages, draft and unread count directly.
     */
    static final String SESSION = ChatUtil.getSession(52, ME, BOB);

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts first because the contacts seeded next and the TMTP connection made
        // below both go to it.
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        server.contacts.addFriend(ME, BOB, "Bob", "", "");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        // The user id must be stored before the connection is made; a false result fails setup, so
        // no test runs without a live connection.
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
    }

    @After
    public void tearDown() {
        // Closes the connection before stopping the server it talks to.
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /**
     * Pushes one type-52 text message from Bob to me through the server. The content field is a
     * JSON string whose "text" holds the text, and the same text is used as the push preview.
     */
    private void sendFromBob(String msgId, String text) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("type", 52);
        m.addProperty("from", BOB);
        m.addProperty("to", ME);
        m.addProperty("fromClientId", "u_bob");
        m.addProperty("toClientId", "u_me");
        m.addProperty("contentType", 1);
        m.addProperty("content", "{\"text\":\"" + text + "\"}");
        m.addProperty("pushInfo", text);
        m.addProperty("senderName", "Bob");
        server.im.send(m);
    }

    /**
     * Lets ChatModel start the chat, checks that the intent it started targets ChatActivity, then
     * builds that activity from the same intent and runs it through setup (create, start, resume).
     */
    private ActivityController<ChatActivity> openChat(FragmentActivity from) {
        new ChatModel().openChatActivity(from, 52, ME, BOB, 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    @Test
    public void noticesTabListsSessionsWithUnreadAndOpensTheChat() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BusinessNoticeFragment tab = new BusinessNoticeFragment();
        // commitNow attaches the fragment at once, so its view exists when listIn searches it.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        sendFromBob("b1", "hi");
        sendFromBob("b2", "there");
        final ListView list = listIn(tab.getView());
        // Both messages from Bob collapse into one session row, so the test waits for a single row
        // whose text ends with the unread count, "(2)".
        IMStartTest.waitFor(() -> list.getCount() == 1 && String.valueOf(list.getAdapter().getItem(0)).endsWith("(2)"));
        assertEquals("Bob: there (2)", list.getAdapter().getItem(0));

        // Empties the started-activity queue so the next read returns the intent from the row
        // click.
        shadowOf(main).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(BOB, chat.getStringExtra("talker"));
        assertEquals(ME, chat.getStringExtra("myFeedId"));
        assertEquals(52, chat.getIntExtra("chatType", 0));
    }

    @Test
    public void chatLoadsLatest15PagesOlderAndKeepsDraftAndUnread() throws Exception {
        // Twenty messages m1 to m20, one more than fits in one page, which leaves older ones to
        // page in later.
        for (int i = 1; i <= 20; i++) {
            sendFromBob("m" + i, "text " + i);
        }
        // Waits until the last message is stored, so the draft and the chat open against the full
        // history.
        IMStartTest.waitFor(() -> ChatDBManager.getMessage(SESSION, "m20") != null);
        ChatDBManager.setDraft(SESSION, "half written");

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityController<ChatActivity> controller = openChat(main);
        final ChatActivity chat = controller.get();
        final ChatMessageFragment list = chat.getChatFragment();
        // Only the latest 15 load at first: from m6 to m20, since 20 - 15 + 1 = 6.
        IMStartTest.waitFor(() -> list.getMessages().size() == 15);
        assertEquals("m6", list.getMessages().get(0).getMsgId());
        assertEquals("m20", list.getMessages().get(14).getMsgId());
        assertEquals("half written", chat.getControlBarText());
        // The offline count is expected to equal all 20 messages received before the chat opened,
        // not the 15 shown.
        assertEquals(20, list.getOffline());

        // Paging loads the 5 remaining older messages, bringing the list to 20 with m1 first.
        list.loadOlderMessages();
        IMStartTest.waitFor(() -> list.getMessages().size() == 20);
        assertEquals("m1", list.getMessages().get(0).getMsgId());

        // A message arriving while the chat is open joins the list.
        sendFromBob("m21", "live");
        IMStartTest.waitFor(() -> list.getMessages().size() == 21);

        // Leaving saves the draft and marks the session read.
        chat.setControlBarText("new draft");
        // Pausing is what saves the draft and clears the unread count, so both are read from the
        // store after it.
        controller.pause();
        CTNSession session = ChatDBManager.getSession(SESSION);
        assertEquals("new draft", session.getDraft());
        assertEquals(0, session.getUnreadCount());
    }

    @Test
    public void sendTextGoesOutAndIsAckedAndABlockedOneGetsAReminder() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ChatActivity chat = openChat(main).get();
        final ChatMessageFragment list = chat.getChatFragment();
        chat.setControlBarText("hello bob");
        ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) chat.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        assertEquals("", chat.getControlBarText());
        // Send status 2 is the value the test waits for once the server has acked the message.
        IMStartTest.waitFor(() -> list.getMessages().size() == 1 && list.getMessages().get(0).getSendStatus() == 2);
        List<JsonObject> sent = server.im.sentMessages();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).get("content").getAsString().contains("\"text\":\"hello bob\""));
        // The session's last message comes from the sent text, with no reply involved.
        assertEquals("hello bob", ChatDBManager.getSession(SESSION).getLastMsg());

        // To a feed that is not known, nothing goes out: the message fails with a reminder.
        new ChatModel().openChatActivity(main, 52, ME, "f_nobody", 0);
        ChatActivity other = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        other.setControlBarText("anyone?");
        ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) other.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        List<ChatMessageBean> shown = other.getChatFragment().getMessages();
        // The failed text (status 3) and a reminder message of type 7 are both shown, while the
        // server's sent list still holds only the first chat's one message.
        assertEquals(2, shown.size());
        assertEquals(3, shown.get(0).getSendStatus());
        assertEquals(7, shown.get(1).getMsgType());
        assertEquals("名片不存在", shown.get(1).getBodyContentBean().getText());
        assertEquals(1, server.im.sentMessages().size());
    }

    /**
     * Depth-first search over the view tree, returning the first ListView in child order, or null
     * when none is found.
     */
    private static ListView listIn(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = listIn(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
