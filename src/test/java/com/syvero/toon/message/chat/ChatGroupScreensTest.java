/*
 * Covers group chats through ChatGroupMemberModel on the server and the relay screen that forwards
 * a message to another chat. setUp seeds my card and Bob as a friend, ties both feeds to user ids
 * on the message side, and starts the connection as "u_me". The group test creates a group, opens
 * it from my card's group list, adds and removes members, renames it and leaves it, checking
 * server and store after each step. The relay test receives a message from Bob, opens the relay
 * list for it, picks the one session and confirms, then checks the forwarded message and the
 * relay's result.
 */
package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatRelayActivity;
import com.syvero.toon.message.chat.view.ChatTotalGroupActivity;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** Group chats (ChatGroupMemberModel on the stand-in group server) and the relay screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupScreensTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        server.contacts.addFriend(ME, BOB, "Bob", "", "");
        // Ties each feed id to a user id on the server's message side, so messages can be
        // addressed to either card.
        server.im.addFeed(ME, "u_me");
        server.im.addFeed(BOB, "u_bob");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /**
     * A feed with only id and title set, enough for the member calls below.
     */
    private static TNPFeed feed(String feedId, String title) {
        TNPFeed feed = new TNPFeed();
        feed.setFeedId(feedId);
        feed.setTitle(title);
        return feed;
    }

    @Test
    public void groupIsCreatedListedOpenedRenamedAndLeft() throws Exception {
        final ChatGroupMemberModel model = new ChatGroupMemberModel();
        final TNPFeedGroupChat[] created = new TNPFeedGroupChat[1];
        // My card creates the group with Bob; onFail is left empty, so a failure shows as a wait
        // that does not end.
        model.createChatGroup(ME, Collections.singletonList(feed(BOB, "Bob")), null, "Team", new ModelListener<TNPFeedGroupChat>() {
            @Override
            public void onSuccess(TNPFeedGroupChat data) {
                created[0] = data;
            }

            @Override
            public void onFail(int errorCode, String errorStr) {
            }
        });
        IMStartTest.waitFor(() -> created[0] != null);
        String chatId = String.valueOf(created[0].getGroupChatId());
        // isChatGroupMember is called with the "gc_"-prefixed talker id here and with the bare id
        // elsewhere in these tests.
        assertTrue(model.isChatGroupMember(BOB, "gc_" + chatId));
        // Two members: the creator and Bob.
        assertEquals(2, model.getGroupChatMemberCount(chatId));
        assertEquals(ME, model.getMyFeedIdByChatId(chatId));

        // The group list of my card opens the group chat.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new ChatModel().openTotalChatGroupActivity(main, ME);
        ChatTotalGroupActivity total = Robolectric.buildActivity(ChatTotalGroupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ((ViewGroup) total.findViewById(android.R.id.content)).getChildAt(0);
        // The list adapter's items are the group names themselves.
        assertEquals("Team", list.getAdapter().getItem(0));
        // performItemClick with a null view still reaches the item listener with position 0.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(total).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("gc_" + chatId, chat.getStringExtra("talker"));
        assertEquals(53, chat.getIntExtra("chatType", 0));

        // Members come and go through the server; only the creator removes.
        model.addChatGroupMembers(Collections.singletonList(feed("f_carol", "Carol")), chatId, BOB).subscribe();
        assertEquals(3, model.getGroupChatMemberCount(chatId));
        final Throwable[] refused = new Throwable[1];
        // The response goes through TrendsModelUtil.toObservable and the test expects the error
        // path, because here only the creator may remove members.
        model.removeChatGroupMembers(Collections.singletonList(feed("f_carol", "Carol")), chatId, BOB)
                .flatMap(r -> com.syvero.content.util.TrendsModelUtil.toObservable(r))
                .subscribe(r -> { }, e -> refused[0] = e);
        assertTrue(refused[0] != null);
        assertEquals(3, model.getGroupChatMemberCount(chatId));
        model.removeChatGroupMembers(Collections.singletonList(feed("f_carol", "Carol")), chatId, ME).subscribe();
        // updateChatGroupMembers returns the server's member list, two again after the creator
        // removed Carol.
        assertEquals(2, model.updateChatGroupMembers(chatId).toBlocking().single().size());

        // A member other than the creator renames the group; both server and store must show the
        // new name.
        model.updateChatGroupName(chatId, BOB, "Team B").subscribe();
        assertEquals("Team B", model.getChatGroupDesByIdFromServer(chatId).toBlocking().single().getGroupName());
        assertEquals("Team B", model.getGroupChatInfoFromDB(chatId).getGroupName());

        // Quitting with my card as both quitter and operator removes the group from the store and
        // my membership.
        model.quitChatGroup(chatId, ME, ME).subscribe();
        assertNull(model.getGroupChatInfoFromDB(chatId));
        assertFalse(model.isChatGroupMember(ME, chatId));
    }

    @Test
    public void relaySendsToTheChosenChat() throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", "b1");
        m.addProperty("type", 52);
        m.addProperty("from", BOB);
        m.addProperty("to", ME);
        // Both client ids are set, so the message carries Bob's and my user ids.
        m.addProperty("fromClientId", "u_bob");
        m.addProperty("toClientId", "u_me");
        m.addProperty("contentType", 1);
        m.addProperty("content", "{\"text\":\"hi\"}");
        server.im.send(m);
        final String session = ChatUtil.getSession(52, ME, BOB);
        IMStartTest.waitFor(() -> ChatDBManager.getMessage(session, "b1") != null);
        ChatMessageBean hi = ChatDBManager.getMessage(session, "b1");

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Flag false and request code 1010 are passed as they stand; the relay activity is then
        // built from the recorded intent.
        new ChatModel().openChatSendList(main, ME, hi, false, 1010);
        ChatRelayActivity relay = Robolectric.buildActivity(ChatRelayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The session list is the fourth child of the relay layout's root.
        ListView sessions = (ListView) ((ViewGroup) ((ViewGroup) relay.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3);
        // Only one session exists, the single chat with Bob.
        assertEquals(1, sessions.getCount());
        sessions.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The forwarded message is expected as the second message the server records, at index 1,
        // addressed to Bob.
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 2);
        assertEquals(BOB, server.im.sentMessages().get(1).get("to").getAsString());
        assertTrue(relay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(relay).getResultCode());
    }
}
