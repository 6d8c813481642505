/*
 * Drives the contact picker activity end to end against a StandInServer seeded with one card and
 * four friends whose names start with an upper-case letter, a lower-case letter and a non-Latin
 * character. setUp registers the contacts, stores the user id and starts the message connection
 * for that same user. The test then waits for the picker's shown list and filters it by typing
 * into the search field. It taps the one remaining row and confirms the dialog, then checks both
 * the message the server received and the result the activity hands back. tearDown closes the
 * connection before it stops the server.
 */
package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.view.ChatChooseContactActivity;
import com.syvero.toon.router.provider.contact.ContactFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The contact picker: friends by section letter ("#" last), search, confirm, send, result. */
@RunWith(RobolectricTestRunner.class)
public class ChatChooseContactTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets a server with only the contacts
     * seeded below.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // Each friend hangs off this card's feed id, "f_me", which is also the myFeedId the picker
        // is opened with.
        server.contacts.addCard("u_me", "f_me", "Me", "1");
        // The four names make the sort visible: lower-case "ann" still lands in section A before
        // "Bob", and "张三" goes to the "#" section after every letter, as the first assertion
        // expects.
        server.contacts.addFriend("f_me", "f_bob", "Bob", "", "");
        server.contacts.addFriend("f_me", "f_zhang", "张三", "", "");
        server.contacts.addFriend("f_me", "f_ann", "ann", "", "");
        server.contacts.addFriend("f_me", "f_carl", "Carl", "", "");
        // The stored user id must match the id given to initTMTP; assertTrue stops setup at once
        // if the connection cannot start.
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
    }

    @After
    public void tearDown() {
        // The message connection is destroyed before the server it talks to is stopped.
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /**
     * Joins each contact's getReserved() value to its title, which the assertions show as the
     * section letter followed by the name, e.g. "BBob"; the list's toString gives the bracketed,
     * comma-separated form.
     */
    private static String names(List<ContactFeed> contacts) {
        List<String> names = new ArrayList<>();
        for (ContactFeed c : contacts) {
            names.add(c.getReserved() + c.getTitle());
        }
        return names.toString();
    }

    @Test
    public void pickSearchConfirmSendsAndReturnsTheChat() throws Exception {
        // A text message to forward: msgType 1 with both a body bean and the JSON content string
        // carry "look at this", the text later looked for in what the server received.
        ChatMessageBean text = new ChatMessageBean();
        text.setMsgId("old");
        text.setMsgType(1);
        MessageBodyContentBean body = new MessageBodyContentBean();
        body.setText("look at this");
        text.setBodyContentBean(body);
        text.setContent("{\"text\":\"look at this\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatChooseContactActivity.class)
                .putExtra("chatMsg", text).putExtra("myFeedId", "f_me");
        // setup() takes the activity through create, start and resume; loading the friends happens
        // after that, hence the wait below.
        final ChatChooseContactActivity picker = Robolectric.buildActivity(ChatChooseContactActivity.class, intent).setup().get();
        IMStartTest.waitFor(() -> picker.getShownContacts().size() == 4);
        assertEquals("[Aann, BBob, CCarl, #张三]", names(picker.getShownContacts()));

        // The search field is the layout root's first child and the list its third, so these
        // indices follow the picker layout's order.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("bo");
        // "bo" matches only "Bob", so the filter is case-insensitive for this name.
        IMStartTest.waitFor(() -> picker.getShownContacts().size() == 1);
        assertEquals("[BBob]", names(picker.getShownContacts()));

        ListView list = (ListView) root.getChildAt(2);
        // The ListView has no child views until it is measured and laid out; without this
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping a row does not send at once; the picker first shows a confirmation dialog whose
        // positive button sends.
        AlertDialog send = (AlertDialog) ShadowDialog.getLatestDialog();
        send.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sending is asynchronous, so the test polls until the server records exactly one message.
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 1);
        assertEquals("f_bob", server.im.sentMessages().get(0).get("to").getAsString());
        assertTrue(server.im.sentMessages().get(0).get("content").getAsString().contains("look at this"));
        // After sending, the picker finishes itself and reports RESULT_OK with the chosen feed as
        // talker and chat type 52.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("f_bob", result.getStringExtra("talker"));
        assertEquals(52, result.getIntExtra("chatType", 0));
    }
}
