package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.R;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatChooseContactActivity;
import com.syvero.toon.message.chat.view.ChatRelayActivity;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** My card's avatar switches the card in the contact picker and the relay; the relay's more-search. */
@RunWith(RobolectricTestRunner.class)
public class ChatCardSwitchTest {

    private StandInServer server;
    private Activity main;

    /**
     * Three cards for u_me: f_me has four friends whose names start with "Bo", f_work has only
     * Dan, and f_shop has none, so each card shows a different contact list. Both f_me and f_work
     * map to client u_me on the IM side.
     */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", "f_me", "Me", "1");
        server.contacts.addCard("u_me", "f_work", "Work", "1");
        server.contacts.addCard("u_me", "f_shop", "Shop", "1");
        server.contacts.setAvatar("f_me", "http://img.example/me.png");
        server.contacts.setAvatar("f_work", "http://img.example/work.png");
        for (String name : new String[]{"Bob", "Bonnie", "Boris", "Bogdan"}) {
            server.contacts.addFriend("f_me", "f_" + name.toLowerCase(), name, "", "");
            server.im.addFeed("f_" + name.toLowerCase(), "u_" + name.toLowerCase());
        }
        server.contacts.addFriend("f_work", "f_dan", "Dan", "", "");
        server.im.addFeed("f_me", "u_me");
        server.im.addFeed("f_work", "u_me");
        server.im.addFeed("f_dan", "u_dan");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
        main = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /** The relay of a text message, opened for my card f_me as a message's relay action opens it. */
    private ChatRelayActivity relay() {
        // The message carries both the parsed body and its content JSON, with the same text in
        // each.
        ChatMessageBean text = new ChatMessageBean();
        text.setMsgId("m1");
        text.setMsgType(1);
        MessageBodyContentBean body = new MessageBodyContentBean();
        body.setText("pass it on");
        text.setBodyContentBean(body);
        text.setContent("{\"text\":\"pass it on\"}");
        // Opens the relay for my card f_me with request code 1010; the test then builds the relay
        // from the intent this started.
        new ChatModel().openChatSendList(main, "f_me", text, false, 1010);
        return started(main, ChatRelayActivity.class);
    }

    /**
     * Checks that the last started intent targets the expected class before building and setting
     * up that activity.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Taps my card's avatar and picks the card titled title; the avatar then shows that card's. */
    private static void switchCard(Activity activity, String title, String feedId) {
        // The avatar is content's second child. Its check requires a height of exactly 96 pixels
        // and a bottom edge at or above the top of the first control, so it overlaps nothing.
        View avatar = content(activity).getChildAt(1);
        // It covers no control: it ends above the first one (the search box).
        int[] at = new int[2];
        int[] first = new int[2];
        avatar.getLocationInWindow(at);
        ((ViewGroup) content(activity).getChildAt(0)).getChildAt(0).getLocationInWindow(first);
        assertTrue(avatar.getHeight() == 96 && at[1] + avatar.getHeight() <= first[1]);
        avatar.performClick();
        ShadowAlertDialog cards = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        // Picks the card by its title in the dialog's items; the title must be listed, or indexOf
        // gives -1.
        cards.clickOnItem(Arrays.asList(cards.getItems()).indexOf(title));
        // Runs the work the choice posts, so the avatar's image tag is updated before it is
        // compared with the card's avatar id.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MessageModel.getInstance().getFeedByFeedId(feedId).getAvatarId(), avatar.getTag(R.id.common_image_uri_tag));
    }

    /**
     * Presses the latest dialog's positive button and runs the posted work that follows.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickerListsTheChosenCardsContactsAndTheNewGroupIsMadeFromIt() throws Exception {
        ChatRelayActivity relay = relay();
        ((ViewGroup) content(relay).getChildAt(0)).getChildAt(2).performClick();
        // peek reads the picker request without consuming it; its intent is kept so the picker's
        // result can be handed back to the relay later.
        Intent asked = shadowOf(relay).peekNextStartedActivityForResult().intent;
        final ChatChooseContactActivity picker = started(relay, ChatChooseContactActivity.class);
        // Under f_me the picker lists the four "Bo" friends.
        IMStartTest.waitFor(() -> picker.getShownContacts().size() == 4);
        // Empty: a card without contacts lists none.
        switchCard(picker, "Shop", "f_shop");
        IMStartTest.waitFor(() -> picker.getShownContacts().isEmpty());
        switchCard(picker, "Work", "f_work");
        IMStartTest.waitFor(() -> picker.getShownContacts().size() == 1);
        assertEquals("Dan", picker.getShownContacts().get(0).getTitle());
        ViewGroup root = (ViewGroup) content(picker).getChildAt(0);
        ((ListView) root.getChildAt(2)).setItemChecked(0, true);
        root.getChildAt(3).performClick();
        // The picker's result code and intent are delivered to the relay by hand.
        shadowOf(relay).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        final ChatGroupMemberModel model = new ChatGroupMemberModel();
        IMStartTest.waitFor(() -> model.getChatGroupByFeedIdFromDB("f_work").size() == 1);
        // ProgressDialog is itself an AlertDialog, so the wait also excludes it and stops at the
        // confirm dialog.
        IMStartTest.waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        confirm();
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 1);
        JsonObject sent = server.im.sentMessages().get(0);
        assertEquals("f_work", sent.get("from").getAsString());
        // The group message is sent from f_work to a group that contains Dan.
        assertTrue(model.isChatGroupMember("f_dan", sent.get("to").getAsString()));
    }

    @Test
    public void relaySendsFromTheChosenCard() throws Exception {
        // A message from Dan to f_work gives f_work one session, which the relay then offers as a
        // target.
        JsonObject m = new JsonObject();
        m.addProperty("msgId", "d1");
        m.addProperty("type", 52);
        m.addProperty("from", "f_dan");
        m.addProperty("to", "f_work");
        m.addProperty("fromClientId", "u_dan");
        m.addProperty("toClientId", "u_me");
        m.addProperty("contentType", 1);
        m.addProperty("content", "{\"text\":\"hi\"}");
        server.im.send(m);
        IMStartTest.waitFor(() -> ChatDBManager.getSessionList("f_work").size() == 1);

        ChatRelayActivity relay = relay();
        // Under f_me there are no sessions, so the relay lists no targets until the card is
        // switched.
        assertTrue(relay.getShownTargets().isEmpty());
        switchCard(relay, "Work", "f_work");
        assertEquals(1, relay.getShownTargets().size());
        ListView targets = (ListView) ((ViewGroup) content(relay).getChildAt(0)).getChildAt(3);
        targets.performItemClick(null, 0, 0);
        confirm();
        // The server's sent list also holds the message injected above, so the relayed one is the
        // second entry.
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 2);
        assertEquals("f_work", server.im.sentMessages().get(1).get("from").getAsString());
        assertEquals("f_dan", server.im.sentMessages().get(1).get("to").getAsString());
        // After a successful relay the screen finishes.
        assertTrue(relay.isFinishing());
    }

    @Test
    public void moreSearchShowsAllMatchesOfItsKind() throws Exception {
        ChatGroupMemberModel model = new ChatGroupMemberModel();
        // Four groups, each with Bob and a name starting with "Bo", each created and awaited
        // before the next.
        for (int i = 0; i < 4; i++) {
            final boolean[] made = new boolean[1];
            TNPFeed bob = new TNPFeed();
            bob.setFeedId("f_bob");
            bob.setTitle("Bob");
            model.createChatGroup("f_me", Collections.singletonList(bob), null, "Bo team " + i, new ModelListener<TNPFeedGroupChat>() {
                @Override
                public void onSuccess(TNPFeedGroupChat data) {
                    made[0] = true;
                }

                @Override
                public void onFail(int errorCode, String errorStr) {
                }
            });
            IMStartTest.waitFor(() -> made[0]);
        }
        ChatRelayActivity relay = relay();
        ViewGroup root = (ViewGroup) content(relay).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("Bo");
        ListView targets = (ListView) root.getChildAt(3);
        // With four matches of each kind, the list is expected to show three contacts and a
        // more-contacts row at position 3, then three groups and a more-groups row at position 7,
        // eight rows in all.
        assertEquals(8, targets.getCount());
        assertEquals("更多联系人", targets.getAdapter().getItem(3));
        assertEquals("更多群聊", targets.getAdapter().getItem(7));

        // The more-groups row opens a dialog listing all four matching groups.
        targets.performItemClick(null, 7, 0);
        ShadowAlertDialog groups = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(4, groups.getItems().length);
        ShadowAlertDialog.getLatestDialog().dismiss();

        targets.performItemClick(null, 3, 0);
        ShadowAlertDialog contacts = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(4, contacts.getItems().length);
        // Picking Bogdan from the more-contacts dialog and confirming relays to f_bogdan, sent
        // from f_me because no card switch took place.
        contacts.clickOnItem(Arrays.asList(contacts.getItems()).indexOf("Bogdan"));
        confirm();
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 1);
        assertEquals("f_bogdan", server.im.sentMessages().get(0).get("to").getAsString());
        assertEquals("f_me", server.im.sentMessages().get(0).get("from").getAsString());
    }
}
