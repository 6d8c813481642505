package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNSession;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.customviews.ChatRecyclerView;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatMessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Revoke on both sides, and the notices badge, with two users on the stand-in IM server. */
@RunWith(RobolectricTestRunner.class)
public class RevokeAndUnreadTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";
    static final String SESSION = ChatUtil.getSession(52, ME, BOB);

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        server.contacts.addCard("u_bob", BOB, "Bob", "1");
        server.contacts.addFriend(ME, BOB, "Bob", "", "");
        server.contacts.addFriend(BOB, ME, "Me", "", "");
        SharedPreferencesUtil.getInstance().putToken("t1");
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    private static void login(String userId) {
        SharedPreferencesUtil.getInstance().putUserId(userId);
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), userId));
    }

    private static ActivityController<ChatActivity> openChat(String myFeedId, String talker) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ChatModel().openChatActivity(from, 52, myFeedId, talker, 0);
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Types the text into the input bar and taps send. */
    private static void send(ChatActivity chat, String text) {
        chat.setControlBarText(text);
        find(chat.getWindow().getDecorView(), chat.getString(com.solvotec.im.R.string.chat_send_button_title)).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View longClickable(View view) {
        if (view.isLongClickable()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = longClickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void sendRaw(StandInServer server, String msgId, String text) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("type", 52);
        m.addProperty("from", BOB);
        m.addProperty("to", ME);
        m.addProperty("toClientId", "u_me");
        m.addProperty("contentType", 1);
        m.addProperty("content", "{\"text\":\"" + text + "\"}");
        m.addProperty("pushInfo", text);
        server.im.send(m);
    }

    @Test
    public void revokeIsAppliedOnTheSenderAndTheReceiverSide() throws Exception {
        login("u_me");
        ActivityController<ChatActivity> controller = openChat(ME, BOB);
        ChatActivity chat = controller.get();
        final ChatMessageFragment list = chat.getChatFragment();
        send(chat, "first");
        send(chat, "oops");
        IMStartTest.waitFor(() -> list.getMessages().size() == 2 && list.getMessages().get(1).getSendStatus() == 2);
        final String first = list.getMessages().get(0).getMsgId();
        final String oops = list.getMessages().get(1).getMsgId();

        // Long-press my last message and revoke it: once the server acks, the row becomes the notice row.
        ChatRecyclerView view = (ChatRecyclerView) list.getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        assertTrue(longClickable(view.findViewHolderForAdapterPosition(1).itemView).performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf("撤回"));
        IMStartTest.waitFor(() -> list.getMessages().get(1).getOperateStatus() == 1);
        assertEquals("你撤回了一条消息", list.getMessages().get(1).getSysMsgDes());
        assertEquals(7, view.getAdapter().getItemViewType(1));
        assertEquals(1, ChatDBManager.getMessage(SESSION, oops).getOperateStatus());
        assertEquals(2, ChatDBManager.getMessages(SESSION, 0, 15).size());
        assertEquals("你撤回了一条消息", ChatDBManager.getSession(SESSION).getLastMsg());
        assertEquals(3, server.im.sentMessages().size());
        controller.pause().stop().destroy();

        // Bob's link brings both messages and the revoke: one stays unread, no third message.
        login("u_bob");
        IMStartTest.waitFor(() -> ChatDBManager.getMessage(SESSION, oops) != null
                && ChatDBManager.getMessage(SESSION, oops).getOperateStatus() == 1);
        assertEquals(2, ChatDBManager.getMessages(SESSION, 0, 15).size());
        CTNSession session = ChatDBManager.getSession(SESSION);
        assertEquals(1, session.getUnreadCount());
        assertEquals("Me撤回了一条消息", session.getLastMsg());
        assertEquals(0, ChatDBManager.getMessage(SESSION, first).getOperateStatus());
    }

    @Test
    public void noticesBadgeFollowsArrivalsReadingAndClearing() throws Exception {
        login("u_bob");
        ActivityController<ChatActivity> bobChat = openChat(BOB, ME);
        send(bobChat.get(), "hi");
        send(bobChat.get(), "there");
        IMStartTest.waitFor(() -> bobChat.get().getChatFragment().getMessages().size() == 2
                && bobChat.get().getChatFragment().getMessages().get(1).getSendStatus() == 2);
        bobChat.pause().stop().destroy();
        MessageDocker.getInstance().destroyTMTP();

        SharedPreferencesUtil.getInstance().putUserId("u_me");
        final MainFunctionActivity main = Robolectric.buildActivity(MainFunctionActivity.class).setup().get();
        login("u_me");
        IMStartTest.waitFor(() -> main.tabNotification.getCornerNum() == 2);

        // Tapping the chat on the notices tab reads it.
        final ListView sessions = (ListView) find(main.tabNotification.getTabSwitchFragment().getView(), ListView.class);
        IMStartTest.waitFor(() -> sessions.getCount() == 1);
        shadowOf(main).clearNextStartedActivities();
        sessions.performItemClick(sessions.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        IMStartTest.waitFor(() -> main.tabNotification.getCornerNum() == 0 && ChatDBManager.getUnreadCountWithFeed(null) == 0);
        chat.pause().stop().destroy();

        sendRaw(server, "b3", "again");
        IMStartTest.waitFor(() -> main.tabNotification.getCornerNum() == 1);
        // Dragging the bubble away clears every unread count (/clearAllUnRead): the next message counts 1.
        View bubble = ((ViewGroup) main.tabNotification.getIconTextView().getParent().getParent()).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 500, 0, 0));
        assertEquals(0, ChatDBManager.getUnreadCountWithFeed(null));
        sendRaw(server, "b4", "and again");
        IMStartTest.waitFor(() -> ChatDBManager.getMessage(SESSION, "b4") != null);
        IMStartTest.waitFor(() -> main.tabNotification.getCornerNum() == 1);
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
