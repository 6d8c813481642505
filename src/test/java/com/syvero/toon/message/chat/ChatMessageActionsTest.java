/*
 * Drives the long-press menu of a chat bubble from end to end. setUp registers Me and Bob on the
 * StandInServer, logs in, has the server push one text message b1 from Bob, waits until the chat
 * store holds it and opens a ChatActivity on that conversation. act lays out the message list,
 * long-presses a row and picks a menu label by its text. The single test walks copy, forward,
 * detail, revoke and delete in that order over shared state, so each step's positions and
 * sent-message count depend on the steps before it. Each test gets its own server and IM
 * connection, and tearDown releases both.
 */
package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.DateUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatMessageFragment;
import com.syvero.toon.message.chat.view.ChatRelayActivity;
import com.syvero.toon.message.moudle.view.SingleFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The long-press actions of a chat's messages over the chat store and the stand-in IM server. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageActionsTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";
    /**
     * Key under which ChatDBManager stores this conversation; setUp waits for b1 through it and
     * the delete step checks b1 is gone through it.
     */
    static final String SESSION = ChatUtil.getSession(52, ME, BOB);

    private StandInServer server;
    private ChatActivity chat;
    private ChatMessageFragment list;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        server.contacts.addFriend(ME, BOB, "Bob", "", "");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        // The user id stored above and passed here is the toClientId of the message pushed below,
        // and login must succeed before that push.
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
        JsonObject m = new JsonObject();
        m.addProperty("msgId", "b1");
        m.addProperty("type", 52);
        m.addProperty("from", BOB);
        m.addProperty("to", ME);
        m.addProperty("toClientId", "u_me");
        m.addProperty("contentType", 1);
        m.addProperty("content", "{\"text\":\"copy me\"}");
        m.addProperty("pushInfo", "copy me");
        server.im.send(m);
        // Opening the chat only after b1 is in the store lets the list below settle at exactly one
        // message.
        IMStartTest.waitFor(() -> ChatDBManager.getMessage(SESSION, "b1") != null);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // openChatActivity only starts an intent from main; the next line builds the ChatActivity
        // from that same intent, so it gets the extras the model put in.
        new ChatModel().openChatActivity(main, 52, ME, BOB, 0);
        chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = chat.getChatFragment();
        // Every later position refers to this list: b1 is position 0, and the message sent later
        // becomes position 1.
        IMStartTest.waitFor(() -> list.getMessages().size() == 1);
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /** Long-presses the message at the position and picks the action. */
    private void act(int position, String action) {
        com.syvero.toon.message.chat.customviews.ChatRecyclerView view =
                (com.syvero.toon.message.chat.customviews.ChatRecyclerView) list.getView();
        // A RecyclerView only creates view holders for rows it has laid out, so without this fixed
        // 1000 x 2000 layout findViewHolderForAdapterPosition could return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        assertTrue(longClickable(view.findViewHolderForAdapterPosition(position).itemView).performLongClick());
        // The menu is the most recent dialog, and labels are matched with equals, so the action
        // must equal a menu entry exactly; a missing entry fails with the label in the message.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        int index = Arrays.asList(items).indexOf(action);
        assertTrue(action + " offered", index >= 0);
        shadowOf(dialog).clickOnItem(index);
    }

    /**
     * Returns the text of the layout's child at index; the child there must be a TextView or the
     * cast throws.
     */
    private static String text(View layout, int index) {
        return ((android.widget.TextView) ((ViewGroup) layout).getChildAt(index)).getText().toString();
    }

    /** The bubble of a row: the view that takes the long press. */
    private static View longClickable(View view) {
        // Searches depth-first from the row itself and returns the first long-clickable view, or
        // null when none is found, in which case act fails on the null.
        if (view.isLongClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = longClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void copyForwardDetailRevokeAndDelete() throws Exception {
        act(0, "复制");
        // The clipboard holds the text field from b1's JSON content, "copy me", not the raw JSON.
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        act(0, "转发");
        // Forward is started for a result, so its intent is read from the for-result queue rather
        // than with getNextStartedActivity.
        Intent relay = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ChatRelayActivity.class.getName(), relay.getComponent().getClassName());
        assertEquals("b1", ((com.solvotec.im.process.chat.ChatMessageBean) relay.getSerializableExtra("chatMsg")).getMsgId());
        assertEquals(ChatRelayActivity.SendType.RELAY, relay.getSerializableExtra("sendType"));

        act(0, "详情");
        Intent detail = shadowOf(chat).getNextStartedActivity();
        // The detail screen is a SingleFragmentActivity that is told which fragment to host by
        // class name.
        assertEquals("com.syvero.toon.message.chat.view.ChatMessageDetailFragment", detail.getStringExtra("fragment_class"));
        View shown = Robolectric.buildActivity(SingleFragmentActivity.class, detail).setup().get().getFragment().getView();
        // The stored timestamp is in seconds; multiplied by 1000 it becomes the millisecond string
        // that getChatTime formats, so 5 becomes "5000".
        String time = DateUtils.getChatTime(String.valueOf(list.getMessages().get(0).getTimestamp() * 1000L));
        // The first three children of the detail view are the sender name, the formatted time and
        // the text.
        assertEquals(Arrays.asList("Bob", time, "copy me"), Arrays.asList(text(shown, 0), text(shown, 1), text(shown, 2)));

        // My own message, sent and acked, can be revoked within 120 s: the operation goes out.
        chat.setControlBarText("oops");
        ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) chat.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        // The click is on the send view, found by position as the second child of the content
        // root's second child. It adds the message at position 1, and status 2 is the
        // sent-and-acked state the revoke needs.
        IMStartTest.waitFor(() -> list.getMessages().size() == 2 && list.getMessages().get(1).getSendStatus() == 2);
        // This id is what the revoke operation must carry.
        String mine = list.getMessages().get(1).getMsgId();
        act(1, "撤回");
        // Sent so far: Bob's message and "oops"; the revoke is the third.
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 3);
        // Index 2 is the newest sent message; type 62 and this id in its content mark it as the
        // revoke of mine.
        JsonObject revoke = server.im.sentMessages().get(2);
        assertEquals(62, revoke.get("type").getAsInt());
        assertTrue(revoke.get("content").getAsString().contains(mine));

        // Past 120 s only the notice shows and nothing goes out.
        list.getMessages().get(1).setTimestamp(System.currentTimeMillis() / 1000 - 121);
        // 121 s is more than 120 s, so this second revoke is refused; the count is checked at once
        // because nothing is expected to go out.
        act(1, "撤回");
        assertEquals(3, server.im.sentMessages().size());

        // Deleting b1 at position 0 leaves only "oops" in the list and removes b1 from the store
        // as well.
        act(0, "删除");
        assertEquals(1, list.getMessages().size());
        assertNull(ChatDBManager.getMessage(SESSION, "b1"));
    }
}
