/*
 * Exercises group settings, the member screens, making a group from a single chat, the relay
 * screen and the chat data screen for three cards (me, Bob, Carol), each a friend of my card and a
 * message feed on a StandInServer. Helpers create groups through the shared ChatGroupMemberModel,
 * push messages through the server, find views by text prefix or by first EditText, and turn each
 * intent Robolectric records into a running activity with started(). Screens that open others for
 * a result are driven by peeking the request intent, running the child and handing its result back
 * with receiveResult, because a child's result reaches its parent only that way here. Assertions
 * read state both from the server and from the local store.
 */
package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNSession;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.frame.view.FrameActivity;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatChooseContactActivity;
import com.syvero.toon.message.chat.view.ChatDBDataActivity;
import com.syvero.toon.message.chat.view.ChatGroupMemberFragment;
import com.syvero.toon.message.chat.view.ChatRelayActivity;
import com.syvero.toon.message.chat.view.ChatReportActivity;
import com.syvero.toon.message.chat.view.ChatResourcesActivity;
import com.syvero.toon.message.moudle.view.SingleFragmentActivity;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Group settings, group members (and creating a group), relay; three users. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupSettingsTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";
    static final String CAROL = "f_carol";

    private StandInServer server;
    /**
     * Used by helpers and tests alike; JUnit makes a new test instance per test, so each test gets
     * its own model.
     */
    private final ChatGroupMemberModel model = new ChatGroupMemberModel();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        server.contacts.addFriend(ME, BOB, "Bob", "", "");
        server.contacts.addFriend(ME, CAROL, "Carol", "", "");
        server.im.addFeed(ME, "u_me");
        server.im.addFeed(BOB, "u_bob");
        server.im.addFeed(CAROL, "u_carol");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /** A group of me and the feeds, created by creator. */
    private String group(String creator, String name, String... feedIds) throws Exception {
        final TNPFeedGroupChat[] created = new TNPFeedGroupChat[1];
        List<TNPFeed> feeds = new java.util.ArrayList<>();
        for (String feedId : feedIds) {
            TNPFeed feed = new TNPFeed();
            feed.setFeedId(feedId);
            feed.setTitle(feedId.substring(2));
            feeds.add(feed);
        }
        model.createChatGroup(creator, feeds, null, name, new ModelListener<TNPFeedGroupChat>() {
            @Override
            public void onSuccess(TNPFeedGroupChat data) {
                created[0] = data;
            }

            @Override
            public void onFail(int errorCode, String errorStr) {
            }
        });
        IMStartTest.waitFor(() -> created[0] != null);
        return String.valueOf(created[0].getGroupChatId());
    }

    /**
     * Every message is contentType 1 with the text spliced into a JSON string, so text must not
     * contain quotes or backslashes; pushInfo repeats the text.
     */
    private void message(String msgId, int type, String from, String fromUser, String to, String text) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("type", type);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("fromClientId", fromUser);
        m.addProperty("contentType", 1);
        m.addProperty("content", "{\"text\":\"" + text + "\"}");
        m.addProperty("pushInfo", text);
        server.im.send(m);
    }

    /** The first view under root whose text starts with the prefix. */
    static View find(View root, String prefix) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * ShadowAlertDialog returns the latest dialog shown; a ProgressDialog is also an AlertDialog,
     * which a later wait relies on.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void confirm() {
        // Idling the main looper runs what the click posted, so assertions see its effects.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts the class name before building, so a different screen fails here;
     * getNextStartedActivity consumes the intent, so each recorded start is built once.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View fragmentRoot(Activity from) {
        // Builds the next started SingleFragmentActivity and returns its fragment's root view.
        return ((SingleFragmentActivity) started(from, SingleFragmentActivity.class)).getFragment().getView();
    }

    /** Chooses the contacts in the picker that from opened and hands its answer back. */
    private static void choose(Activity from, String... titles) throws Exception {
        // Peeking keeps the for-result request intent, whose request code receiveResult needs,
        // while started() below consumes the same start.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        final ChatChooseContactActivity picker = started(from, ChatChooseContactActivity.class);
        // My card's two friends, Bob and Carol, are the rows the picker must show before choosing.
        IMStartTest.waitFor(() -> picker.getShownContacts().size() == 2);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Sets every row's checked state, unchecking those not named, so earlier choices do not
        // carry over.
        for (int i = 0; i < picker.getShownContacts().size(); i++) {
            ((ListView) root.getChildAt(2)).setItemChecked(i,
                    java.util.Arrays.asList(titles).contains(picker.getShownContacts().get(i).getTitle()));
        }
        // The fourth child of the picker layout is its confirm control.
        root.getChildAt(3).performClick();
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private int serverMembers(String id) {
        // Member count as the server reports it, read by blocking on the observable.
        return model.getChatGroupMemberByGroupIdFromServer(id).toBlocking().single().size();
    }

    @Test
    public void groupSettingsRenameMuteTopAddClearFilesReportAndTheOwnerTransfersBeforeQuitting() throws Exception {
        final String id = group(ME, "Team", BOB);
        // A group message from Bob first, then a single chat message from Carol, giving two
        // sessions, so the group reaching the top later depends on the top setting.
        message("b1", 53, BOB, "u_bob", "gc_" + id, "hello team");
        IMStartTest.waitFor(() -> ChatDBManager.getMessage("gc_" + id, "b1") != null);
        message("s1", 52, CAROL, "u_carol", ME, "later one");
        IMStartTest.waitFor(() -> ChatDBManager.getSessionList(null).size() == 2);

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ChatModel().openChatActivity(main, 53, ME, "gc_" + id, 0);
        final ChatActivity chat = started(main, ChatActivity.class);
        IMStartTest.waitFor(() -> chat.getChatFragment().getMessages().size() == 1);
        // The settings button is the last child of the title frame three levels under the content
        // view.
        ViewGroup frame = (ViewGroup) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        // Peeked, not consumed, so the same intent can carry the settings' result back to the chat
        // at the end.
        Intent settingsIntent = shadowOf(chat).peekNextStartedActivity();
        final SingleFragmentActivity settings = (SingleFragmentActivity) started(chat, SingleFragmentActivity.class);
        final View root = settings.getFragment().getView();
        // Waits for both the member count row and the name row before tapping either.
        IMStartTest.waitFor(() -> find(root, "群成员(2)") != null && find(root, "群名称: Team") != null);

        // Rename: an empty name is refused; a name reaches the server, the store and the chat's title.
        find(root, "群名称").performClick();
        // A name of one space is refused like an empty one, with a toast and no change.
        first(dialog().getWindow().getDecorView()).setText(" ");
        confirm();
        assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
        find(root, "群名称").performClick();
        first(dialog().getWindow().getDecorView()).setText("Team B");
        confirm();
        IMStartTest.waitFor(() -> find(root, "群名称: Team B") != null);
        // The new name is read back from the server's group list and from the local store.
        assertEquals("Team B", model.getChatGroupDesByIdsFromServer(Collections.singletonList(id)).toBlocking()
                .single().getList().get(0).getGroupName());
        assertEquals("Team B", model.getGroupChatInfoFromDB(id).getGroupName());

        // Mute, then top: the server keeps them, the notices' session list puts the group first.
        find(root, "消息免打扰").performClick();
        // The checkbox turns on only after the setting is saved, hence the wait; the server then
        // holds disturbStatus and topStatus 1.
        IMStartTest.waitFor(() -> ((CheckBox) find(root, "消息免打扰")).isChecked());
        find(root, "置顶聊天").performClick();
        IMStartTest.waitFor(() -> ((CheckBox) find(root, "置顶聊天")).isChecked());
        assertEquals(1, server.im.chatSetting(ME, "gc_" + id).get("disturbStatus").getAsInt());
        assertEquals(1, server.im.chatSetting(ME, "gc_" + id).get("topStatus").getAsInt());
        // After topping, the group is first in the session list even though Carol's chat got its
        // message later.
        CTNSession first = ChatDBManager.getSessionList(null).get(0);
        assertEquals("gc_" + id, first.getTalker());
        assertEquals(1, first.getDisturbStatus());

        // Add Carol through the contact picker.
        find(root, "添加成员").performClick();
        // Carol is chosen in the picker the settings opened; the count row and the server must
        // then show three members.
        choose(settings, "Carol");
        IMStartTest.waitFor(() -> find(root, "群成员(3)") != null);
        assertEquals(3, serverMembers(id));

        // Clearing empties the store and the open chat.
        find(root, "清空聊天记录").performClick();
        // Confirming the clear must empty both the store and the chat screen still open behind the
        // settings.
        confirm();
        IMStartTest.waitFor(() -> chat.getChatFragment().getMessages().isEmpty());
        assertNull(ChatDBManager.getMessage("gc_" + id, "b1"));

        find(root, "聊天文件").performClick();
        // The files screen and the report screen are started with the group's talker and chat type
        // 53.
        assertEquals("gc_" + id, started(settings, ChatResourcesActivity.class).getIntent().getStringExtra("talker"));
        find(root, "举报").performClick();
        assertEquals(53, started(settings, ChatReportActivity.class).getIntent().getIntExtra("chatType", 0));

        // The owner is asked to hand the group on (to Bob), then leaves it.
        find(root, "删除并退出").performClick();
        // As owner, leaving first asks whom to hand the group to; item 0 is Bob.
        shadowOf(dialog()).clickOnItem(0);
        IMStartTest.waitFor(settings::isFinishing);
        assertNull(model.getGroupChatInfoFromDB(id));
        // The server now names Bob as creator and keeps two members, Bob and Carol.
        assertEquals(BOB, model.getChatGroupDesByIdsFromServer(Collections.singletonList(id)).toBlocking()
                .single().getList().get(0).getCreatorFeedId());
        assertEquals(2, serverMembers(id));
        // Handing the settings' result back to the chat closes it, since the group was left.
        shadowOf(chat).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void groupMembersListSearchAddRemoveOpenTheFrameAndASingleChatsAddMakesAGroup() throws Exception {
        final String id = group(ME, "Team", BOB);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Settings are opened for the group chat (type 53) directly, without opening the chat.
        new ChatModel().openChatSettingActivity(main, 53, ME, "gc_" + id, 0);
        SingleFragmentActivity settings = (SingleFragmentActivity) started(main, SingleFragmentActivity.class);
        find(settings.getFragment().getView(), "群成员").performClick();
        final SingleFragmentActivity members = (SingleFragmentActivity) started(settings, SingleFragmentActivity.class);
        final ChatGroupMemberFragment list = (ChatGroupMemberFragment) members.getFragment();
        IMStartTest.waitFor(() -> find(list.getView(), "群成员(2)") != null);

        find(list.getView(), "添加成员").performClick();
        // Adding Carol from the members screen raises the count to three there and on the server.
        choose(members, "Carol");
        IMStartTest.waitFor(() -> find(list.getView(), "群成员(3)") != null);
        assertEquals(3, serverMembers(id));
        // Bob is a member already.
        find(list.getView(), "添加成员").performClick();
        choose(members, "Bob");
        // Choosing a member already in the group is refused with a toast.
        assertEquals("所选联系人已在群中", ShadowToast.getTextOfLatestToast());

        // The first EditText is the search field; "car" leaves only Carol.
        first(list.getView()).setText("car");
        assertEquals(1, list.getShownMembers().size());
        // The member list is the last child of the screen's root.
        ListView rows = (ListView) ((ViewGroup) list.getView()).getChildAt(((ViewGroup) list.getView()).getChildCount() - 1);
        rows.performItemClick(null, 0, 0);
        // Tapping a member opens FrameActivity for that member's feed id.
        assertEquals(CAROL, started(members, FrameActivity.class).getIntent().getStringExtra(FrameActivity.EXTRA_BE_VISIT_FEED_ID));

        find(list.getView(), "移除成员").performClick();
        final ChatGroupMemberFragment remove = (ChatGroupMemberFragment) ((SingleFragmentActivity)
                started(members, SingleFragmentActivity.class)).getFragment();
        IMStartTest.waitFor(() -> remove.getShownMembers().size() == 3);
        ListView removeRows = (ListView) ((ViewGroup) remove.getView()).getChildAt(((ViewGroup) remove.getView()).getChildCount() - 1);
        // The test looks up Carol's position, since member order is not fixed here.
        for (int i = 0; i < 3; i++) {
            if (remove.getShownMembers().get(i).getFeedId().equals(CAROL)) {
                removeRows.performItemClick(null, i, 0);
            }
        }
        confirm();
        // After confirming, the remove screen drops to two members, as does the server.
        IMStartTest.waitFor(() -> remove.getShownMembers().size() == 2);
        assertEquals(2, serverMembers(id));

        // Adding Carol to the single chat with Bob makes a group of the three and opens it.
        new ChatModel().openChatSettingActivity(main, 52, ME, BOB, 0);
        final SingleFragmentActivity single = (SingleFragmentActivity) started(main, SingleFragmentActivity.class);
        find(single.getFragment().getView(), "添加成员").performClick();
        choose(single, "Carol");
        IMStartTest.waitFor(single::isFinishing);
        Intent chat = shadowOf(single).getNextStartedActivity();
        assertEquals(53, chat.getIntExtra("chatType", 0));
        assertEquals(3, serverMembers(chat.getStringExtra("talker")));
        // The new group's talker from the started intent is used as-is for the membership check.
        assertTrue(model.isChatGroupMember(CAROL, chat.getStringExtra("talker")));
    }

    @Test
    public void relayListsRecentChatsAndGroupsSearchesSendsAndMakesANewGroup() throws Exception {
        // Bob makes the group on his device: mine learns of it from its first message.
        SharedPreferencesUtil.getInstance().putUserId("u_bob");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_bob"));
        final String id = group(BOB, "Team", ME);
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
        message("b1", 53, BOB, "u_bob", "gc_" + id, "hello team");
        IMStartTest.waitFor(() -> ChatDBManager.getMessage("gc_" + id, "b1") != null);
        message("s1", 52, BOB, "u_bob", ME, "hi");
        // Waits for two sessions of my card, the group and the single chat with Bob.
        IMStartTest.waitFor(() -> ChatDBManager.getSessionList(ME).size() == 2);
        // A group's session and messages belong to the card that is in the group.
        assertEquals(ME, ChatDBManager.getSession("gc_" + id).getMyFeedId());
        ChatMessageBean hi = ChatDBManager.getMessage("gc_" + id, "b1");
        assertEquals(ME, hi.getMyFeedId());

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ChatModel().openChatSendList(main, ME, hi, false, 1010);
        ChatRelayActivity relay = started(main, ChatRelayActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) relay.findViewById(android.R.id.content)).getChildAt(0);
        ListView targets = (ListView) root.getChildAt(3);
        // The relay list shows recent chats by name, single chat first, and prefixes groups with
        // "[群聊] ".
        assertEquals("Bob", targets.getAdapter().getItem(0));
        assertEquals("[群聊] Team", targets.getAdapter().getItem(1));

        ((EditText) root.getChildAt(0)).setText("Tea");
        assertEquals("[群聊] Team", targets.getAdapter().getItem(0));
        targets.performItemClick(null, 0, 0);
        confirm();
        // The forwarded message is the third the server records; it goes to the group and comes
        // from my card.
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 3);
        JsonObject sent = server.im.sentMessages().get(2);
        assertEquals("gc_" + id, sent.get("to").getAsString());
        assertEquals(ME, sent.get("from").getAsString());
        assertTrue(relay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(relay).getResultCode());

        // A new chat needs a contact; with Carol it is a new group that gets the message.
        new ChatModel().openChatSendList(main, ME, hi, false, 1010);
        relay = started(main, ChatRelayActivity.class);
        root = (ViewGroup) ((ViewGroup) relay.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();
        choose(relay);
        // An empty choice is refused with a toast and creates no group, so my card still has one
        // group.
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        assertEquals(1, model.getChatGroupByFeedIdFromDB(ME).size());
        root.getChildAt(2).performClick();
        choose(relay, "Carol");
        // Choosing Carol creates a second group before anything is sent.
        IMStartTest.waitFor(() -> model.getChatGroupByFeedIdFromDB(ME).size() == 2);
        // Waits past the progress dialog: it is also an AlertDialog, so it is excluded by type
        // until the confirmation shows.
        IMStartTest.waitFor(() -> !(dialog() instanceof ProgressDialog) && dialog().isShowing());
        confirm();
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 4);
        // The new group's talker is read from where the fourth recorded message was sent.
        String newGroup = server.im.sentMessages().get(3).get("to").getAsString();
        assertTrue(model.isChatGroupMember(CAROL, newGroup));
        assertTrue(relay.isFinishing());
    }

    /** After a removal the members screen, the settings and the owner's transfer list show the server's members. */
    @Test
    public void membersScreensShowTheServersMembersAfterARemoval() throws Exception {
        // A group of three, so the removal below leaves two.
        String id = group(ME, "Team", BOB, CAROL);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ChatModel().openChatSettingActivity(main, 53, ME, "gc_" + id, 0);
        SingleFragmentActivity settings = (SingleFragmentActivity) started(main, SingleFragmentActivity.class);
        final View root = settings.getFragment().getView();
        IMStartTest.waitFor(() -> find(root, "群成员(3)") != null);
        find(root, "群成员").performClick();
        // Both request intents are peeked before started() consumes them, so results can be handed
        // back up the chain.
        Intent membersIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        SingleFragmentActivity members = (SingleFragmentActivity) started(settings, SingleFragmentActivity.class);
        final View list = members.getFragment().getView();
        IMStartTest.waitFor(() -> find(list, "群成员(3)") != null);
        find(list, "移除成员").performClick();
        Intent removeIntent = shadowOf(members).peekNextStartedActivityForResult().intent;
        SingleFragmentActivity removeScreen = (SingleFragmentActivity) started(members, SingleFragmentActivity.class);
        final ChatGroupMemberFragment remove = (ChatGroupMemberFragment) removeScreen.getFragment();
        IMStartTest.waitFor(() -> remove.getShownMembers().size() == 3);
        // Trying to remove my own card is refused with a toast.
        removeRow(remove, ME);
        assertEquals("不能移除自己", ShadowToast.getTextOfLatestToast());
        removeRow(remove, CAROL);
        IMStartTest.waitFor(() -> remove.getShownMembers().size() == 2);

        // Each result is handed back in turn, and each screen must reload to two members from the
        // server.
        shadowOf(members).receiveResult(removeIntent, shadowOf(removeScreen).getResultCode(), null);
        IMStartTest.waitFor(() -> find(list, "群成员(2)") != null);
        shadowOf(settings).receiveResult(membersIntent, shadowOf(members).getResultCode(), null);
        IMStartTest.waitFor(() -> find(root, "群成员(2)") != null);
        find(root, "删除并退出").performClick();
        // The owner's transfer list then offers only Bob, titled "bob" by the group helper.
        CharSequence[] others = shadowOf(dialog()).getItems();
        assertEquals(1, others.length);
        assertEquals("bob", others[0]);
    }

    /** A group made from a single chat's settings lists me by my card's title. */
    @Test
    public void aGroupMadeFromASingleChatShowsItsCreatorByName() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ChatModel().openChatSettingActivity(main, 52, ME, BOB, 0);
        SingleFragmentActivity single = (SingleFragmentActivity) started(main, SingleFragmentActivity.class);
        find(single.getFragment().getView(), "添加成员").performClick();
        // Choosing the chat's other party is refused with a toast.
        choose(single, "Bob");
        assertEquals("所选联系人已在聊天中", ShadowToast.getTextOfLatestToast());
        find(single.getFragment().getView(), "添加成员").performClick();
        choose(single, "Carol");
        IMStartTest.waitFor(single::isFinishing);
        // The talker of the newly created group comes from the chat that the settings started.
        String talker = shadowOf(single).getNextStartedActivity().getStringExtra("talker");

        new ChatModel().openChatSettingActivity(main, 53, ME, talker, 0);
        SingleFragmentActivity settings = (SingleFragmentActivity) started(main, SingleFragmentActivity.class);
        final View root = settings.getFragment().getView();
        // The settings summary lists my card's title "Me" first, then Bob and Carol.
        IMStartTest.waitFor(() -> find(root, "群成员(3): Me、Bob、Carol") != null);
        find(root, "群成员").performClick();
        final ChatGroupMemberFragment members = (ChatGroupMemberFragment)
                ((SingleFragmentActivity) started(settings, SingleFragmentActivity.class)).getFragment();
        IMStartTest.waitFor(() -> find(members.getView(), "群成员(3)") != null);
        assertEquals("Me", members.getShownMembers().get(0).getTitle());
    }

    /** The settings' chat data lists the stored session, members and messages. */
    @Test
    public void chatDataListsTheStoredSessionMembersAndMessages() throws Exception {
        final String id = group(ME, "Team", BOB);
        message("b1", 53, BOB, "u_bob", "gc_" + id, "hello team");
        IMStartTest.waitFor(() -> ChatDBManager.getMessage("gc_" + id, "b1") != null);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ChatModel().openChatSettingActivity(main, 53, ME, "gc_" + id, 0);
        ListView data = chatData(main);
        // Four rows: the session, two members and one message.
        assertEquals(4, data.getCount());
        assertTrue(data.getAdapter().getItem(0).toString().startsWith("会话: gc_" + id));
        // The session has no title; nothing is printed for it.
        assertFalse(data.getAdapter().getItem(0).toString().contains("null"));
        // Member rows show feed id and title, so Bob appears as "bob" from the group helper.
        assertEquals("成员: f_me Me", data.getAdapter().getItem(1));
        assertEquals("成员: f_bob bob", data.getAdapter().getItem(2));
        // The message row shows its number, sender, raw content and a stored status of 2.
        assertEquals("消息 1 f_bob: {\"text\":\"hello team\"} 状态 2", data.getAdapter().getItem(3));
        // A single chat with nothing stored yet has no session.
        new ChatModel().openChatSettingActivity(main, 52, ME, CAROL, 0);
        data = chatData(main);
        // Nothing is stored for the single chat with Carol, so only the "no session" row is shown.
        assertEquals(1, data.getCount());
        assertEquals("会话: 无", data.getAdapter().getItem(0));
    }

    /** Opens the chat data from the settings that from opened. */
    private static ListView chatData(Activity from) {
        SingleFragmentActivity settings = (SingleFragmentActivity) started(from, SingleFragmentActivity.class);
        find(settings.getFragment().getView(), "聊天数据").performClick();
        return (ListView) ((ViewGroup) started(settings, ChatDBDataActivity.class).findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the member in the remove screen and confirms. */
    private static void removeRow(ChatGroupMemberFragment remove, String feedId) {
        // Taps every row whose member has the feed id, then confirms the dialog the tap shows.
        ViewGroup root = (ViewGroup) remove.getView();
        for (int i = 0; i < remove.getShownMembers().size(); i++) {
            if (remove.getShownMembers().get(i).getFeedId().equals(feedId)) {
                ((ListView) root.getChildAt(root.getChildCount() - 1)).performItemClick(null, i, 0);
            }
        }
        confirm();
    }

    /**
     * Pre-order depth-first search for the first EditText under root; returns null if there is
     * none.
     */
    static EditText first(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = first(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
