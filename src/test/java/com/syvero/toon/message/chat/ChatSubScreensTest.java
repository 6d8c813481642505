package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.customviews.ChatRecyclerView;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatFilePreviewActivity;
import com.syvero.toon.message.chat.view.ChatMessageFragment;
import com.syvero.toon.message.chat.view.ChatPhotoPreviewActivity;
import com.syvero.toon.message.chat.view.ChatRebotFragment;
import com.syvero.toon.message.chat.view.ChatReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** The chat's report, photo preview and robot chat screens over the chat store and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatSubScreensTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";
    static final String ROBOT = "r_bot";

    private StandInServer server;
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        server.contacts.addFriend(ME, BOB, "Bob", "", "");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    private void receive(int chatType, String from, String msgId, int contentType, String content) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("type", chatType);
        m.addProperty("from", from);
        m.addProperty("to", ME);
        m.addProperty("toClientId", "u_me");
        m.addProperty("contentType", contentType);
        m.addProperty("content", content);
        server.im.send(m);
        String session = ChatUtil.getSession(chatType, ME, from);
        IMStartTest.waitFor(() -> ChatDBManager.getMessage(session, msgId) != null);
    }

    private ChatActivity openChat(int chatType, String talker, int messages) throws Exception {
        new ChatModel().openChatActivity(main, chatType, ME, talker, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        IMStartTest.waitFor(() -> chat.getChatFragment().getMessages().size() == messages);
        return chat;
    }

    /** The row view of the list's message at the position, laid out. */
    private static View row(ChatRecyclerView view, int position) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View find(View view, Class<?> type, boolean clickable) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE && (!clickable || view.hasOnClickListeners())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void reportSendsTheChosenMessagesWithTheReason() throws Exception {
        receive(52, BOB, "b1", 1, "{\"text\":\"hi\"}");
        receive(52, BOB, "b2", 1, "{\"text\":\"buy now\"}");
        ChatActivity chat = openChat(52, BOB, 2);

        // The settings' report entry opens the report screen for a result.
        new ChatModel().openChatReportActivity(chat, ME, BOB, 52, 7);
        ChatReportActivity report = Robolectric.buildActivity(ChatReportActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("举报", report.getTitle().toString());
        ViewGroup root = (ViewGroup) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
        ChatRecyclerView list = (ChatRecyclerView) root.getChildAt(0);
        Button submit = (Button) root.getChildAt(2);

        // Nothing chosen: only the toast.
        submit.performClick();
        assertEquals("请选择要举报的消息", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        // The rows are the chat's bubbles, each with its box.
        View second = row(list, 1);
        assertEquals("buy now", findText(second, "buy now"));
        ((CheckBox) find(second, CheckBox.class, false)).setChecked(true);
        ((EditText) root.getChildAt(1)).setText("advert");
        submit.performClick();
        IMStartTest.waitFor(report::isFinishing);
        assertEquals(1, server.chatReports.reports().size());
        JsonObject kept = server.chatReports.reports().get(0);
        assertEquals("advert", kept.get("reason").getAsString());
        assertEquals(BOB, kept.get("talker").getAsString());
        assertEquals(1, kept.getAsJsonArray("messages").size());
        assertEquals("b2", kept.getAsJsonArray("messages").get(0).getAsJsonObject().get("msgId").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
    }

    private static String findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return text;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void photoPreviewPagesThePicturesAndPlaysTheVideo() throws Exception {
        receive(52, BOB, "i1", 3, "{\"url\":\"http://img.example/h5/img/logo.png?1\",\"w\":40,\"h\":30}");
        receive(52, BOB, "i2", 3, "{\"url\":\"http://img.example/h5/img/logo.png?2\",\"w\":40,\"h\":30}");
        try (InputStream in = new URL(server.getUrl() + "/h5/img/logo.png").openStream()) {
            // The stand-in cloud cuts no frames: the clip's bytes are a picture, its own frame.
            server.addFile("/clip.mp4", "video/mp4", in.readAllBytes());
        }
        receive(52, BOB, "v1", 10, "{\"url\":\"http://video.example/clip.mp4\",\"w\":40,\"h\":30,\"time\":5}");
        ChatActivity chat = openChat(52, BOB, 3);
        ChatMessageFragment fragment = chat.getChatFragment();
        ChatRecyclerView list = (ChatRecyclerView) fragment.getView();

        // The second picture opens the preview of both, at itself.
        find(row(list, 1), ImageView.class, true).performClick();
        ChatPhotoPreviewActivity pictures = Robolectric.buildActivity(ChatPhotoPreviewActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) pictures.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) root.getChildAt(0);
        TextView position = (TextView) root.getChildAt(1);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2/2", position.getText().toString());
        pager.setCurrentItem(0, false);
        assertEquals("1/2", position.getText().toString());
        assertEquals("i1", pictures.getCurrent().getMsgId());
        IMStartTest.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        // A tap on a picture closes the preview.
        pager.getChildAt(0).performClick();
        assertTrue(pictures.isFinishing());

        // The video downloads on its first tap; then it previews alone and a tap plays its file.
        find(row(list, 2), ImageView.class, true).performClick();
        ChatMessageBean video = fragment.getMessages().get(2);
        IMStartTest.waitFor(() -> video.getVideoBean().getStatus() == 2);
        find(row(list, 2), ImageView.class, true).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(10, open.getIntExtra("msg_type", 0));
        ChatPhotoPreviewActivity clip = Robolectric.buildActivity(ChatPhotoPreviewActivity.class, open).setup().get();
        ViewPager clipPager = (ViewPager) ((ViewGroup) ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(1, clipPager.getAdapter().getCount());
        IMStartTest.waitFor(() -> ((ImageView) clipPager.getChildAt(0)).getDrawable() != null);
        clipPager.getChildAt(0).performClick();
        Intent play = shadowOf(clip).getNextStartedActivity();
        assertEquals(ChatFilePreviewActivity.class.getName(), play.getComponent().getClassName());
        ChatMessageBean file = (ChatMessageBean) play.getSerializableExtra("message_bean");
        assertEquals(video.getVideoBean().getVideoLocalPath(), file.getFileBean().getLocalPath());
        assertEquals("video/mp4", file.getFileBean().getMimeType());

        // Without the message there is nothing to page.
        Intent none = new Intent(chat, ChatPhotoPreviewActivity.class).putExtra("session_id", ChatUtil.getSession(52, ME, BOB));
        ChatPhotoPreviewActivity empty = Robolectric.buildActivity(ChatPhotoPreviewActivity.class, none).setup().get();
        assertEquals(0, empty.getPreviewList().size());
    }

    @Test
    public void robotChatShowsMessagesByHandleStatusAndClears() throws Exception {
        receive(51, ROBOT, "r1", 1, "{\"text\":\"leave A\",\"ackStatus\":\"0\"}");
        receive(51, ROBOT, "r2", 1, "{\"text\":\"leave B\",\"ackStatus\":\"1\"}");
        receive(51, ROBOT, "r3", 1, "{\"text\":\"leave C\",\"ackStatus\":\"0\"}");
        ChatActivity chat = openChat(51, ROBOT, 3);
        ChatRebotFragment robot = (ChatRebotFragment) chat.getChatFragment();
        ViewGroup menu = (ViewGroup) ((ViewGroup) robot.getView()).getChildAt(1);
        assertEquals("全部消息", ((Button) menu.getChildAt(0)).getText().toString());

        menu.getChildAt(1).performClick();
        assertEquals(2, robot.getMessages().size());
        assertEquals("r3", robot.getMessages().get(1).getMsgId());
        menu.getChildAt(2).performClick();
        assertEquals(1, robot.getMessages().size());
        assertEquals("r2", robot.getMessages().get(0).getMsgId());
        menu.getChildAt(0).performClick();
        assertEquals(3, robot.getMessages().size());

        menu.getChildAt(3).performClick();
        assertEquals(0, robot.getMessages().size());
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ChatDBManager.getMessage(ROBOT, "r1"));
        // Nothing left under a status: the toast says so.
        menu.getChildAt(1).performClick();
        assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
    }
}
