/*
 * Walks a friend request through the app as two users: u_me sees Bob's pending request, opens it,
 * accepts it and messages Bob; then u_bob logs in, finds me among his friends, receives the
 * message and answers. Messages go through MessageDocker's TMTP connection, opened by login and
 * closed in tearDown, and every outgoing message is read back from server.im.sentMessages(). The
 * chat helper drives the real chat screen, and find locates views by type or by text. Each step
 * depends on the state the one before left, so the order inside the test matters.
 */
package com.syvero.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.contact.model.ContactStore;
import com.syvero.contact.view.ContactMainFragment;
import com.syvero.contact.view.NewFriendActivity;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The new friends from the contacts tab; reading drops both badges, accepting makes two users friends. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        server.contacts.addCard("u_bob", BOB, "Bob", "1");
        server.contacts.addFriendRequest(ME, BOB, "Bob");
        // The token is stored once here, while login sets the user id for each side.
        SharedPreferencesUtil.getInstance().putToken("t1");
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    private static void login(String userId) {
        SharedPreferencesUtil.getInstance().putUserId(userId);
        // initTMTP must report success, or later waits on sent messages would only time out.
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), userId));
    }

    /** Types into the chat's input bar and taps send. */
    private static void chat(String myFeedId, String talker, String text) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opening the chat records the intent it starts; building ChatActivity from that intent
        // gives the screen chat type 52, the card and the talker.
        new ChatModel().openChatActivity(from, 52, myFeedId, talker, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        chat.setControlBarText(text);
        // The send button is found by its visible title, the chat_send_button_title string.
        find(chat.getWindow().getDecorView(), chat.getString(com.solvotec.im.R.string.chat_send_button_title)).performClick();
    }

    private static View find(View view, Object textOrType) {
        // A Class argument matches any view of that type; anything else matches a TextView whose
        // text equals it exactly.
        if (textOrType instanceof Class ? ((Class<?>) textOrType).isInstance(view)
                : view instanceof TextView && textOrType.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Searches children depth first, in order, and returns the first match, or null if nothing
        // under this view matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), textOrType);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void openingReadsThemAndAcceptingMakesBothUsersFriends() throws Exception {
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        // The main activity is created with the user id already set, before login opens the
        // connection.
        final MainFunctionActivity main = Robolectric.buildActivity(MainFunctionActivity.class).setup().get();
        login("u_me");
        ((View) main.tabTrend.getIconTextView().getParent().getParent()).performClick();
        ContactMainFragment tab = (ContactMainFragment) main.tabTrend.getTabSwitchFragment();
        final TextView count = (TextView) tab.getView().findViewById(R.id.contact_new_friend_count);
        // The tab corner number and the new-friend count both reflect the one request from Bob.
        IMStartTest.waitFor(() -> main.tabTrend.getCornerNum() == 1 && count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());

        // The new-friend entry opens the pending requests; opening reads them, so both badges drop.
        tab.getView().findViewById(R.id.contact_new_friend).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFriendActivity.class.getName(), intent.getComponent().getClassName());
        NewFriendActivity screen = Robolectric.buildActivity(NewFriendActivity.class, intent).setup().get();
        final ListView list = (ListView) find(screen.getWindow().getDecorView(), ListView.class);
        // Building NewFriendActivity marks the requests read, so both badges fall while the list
        // keeps the one request.
        IMStartTest.waitFor(() -> list.getCount() == 1 && main.tabTrend.getCornerNum() == 0
                && count.getVisibility() == View.GONE);
        assertEquals("Bob", list.getAdapter().getItem(0));
        assertTrue(ContactStore.getInstance().sync());
        assertTrue(ContactStore.getInstance().getUnReadNewFriends("").isEmpty());
        // Read but not accepted: no unread new friends remain, yet Bob is still among the new
        // friends.
        assertEquals(1, ContactStore.getInstance().getNewFriends("").size());

        // Accepting: the request leaves the list, Bob is my friend and a message to him goes out.
        list.performItemClick(list.getChildAt(0), 0, 0);
        IMStartTest.waitFor(() -> list.getCount() == 0);
        assertNotNull(ContactStore.getInstance().getContactFeed(ME, BOB));
        chat(ME, BOB, "hello bob");
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 1);
        // The message is addressed to Bob's user id u_bob, not to his card id.
        assertEquals("u_bob", server.im.sentMessages().get(0).get("toClientId").getAsString());

        // Bob sees me among his friends, gets the message and answers.
        MessageDocker.getInstance().destroyTMTP();
        login("u_bob");
        List<?> friends = ContactStore.getInstance().getFriends(BOB);
        assertEquals(1, friends.size());
        assertEquals(ME, ContactStore.getInstance().getContactFeed(BOB, ME).getFeedId());
        // Bob's type-52 session with me must show my one message as unread before he answers.
        IMStartTest.waitFor(() -> ChatDBManager.getSessionUnreadCount(ChatUtil.getSession(52, BOB, ME)) == 1);
        chat(BOB, ME, "hi me");
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 2);
        // Index 1 is the second message sent, Bob's answer, addressed to u_me.
        JsonObject answer = server.im.sentMessages().get(1);
        assertEquals("u_me", answer.get("toClientId").getAsString());
        assertTrue(answer.get("content").getAsString().contains("hi me"));
    }
}
