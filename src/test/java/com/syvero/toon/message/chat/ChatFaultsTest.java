/*
 * Checks how the chat screen handles received attachments (voice, video, file) and transfers
 * cancelled while in progress. Each test seeds a StandInServer with one friend, uploads files
 * through SysCloudManager to get URLs the server will serve, pushes messages from Bob through the
 * server and waits until ChatDBManager has stored them. Only then does it open ChatActivity and
 * inspect or tap rows in its recycler view. Row helpers tap or long-press the first clickable view
 * of a row and pick actions by their text from the resulting dialog. The shared latch lets server
 * endpoints hold a transfer open until the test releases it.
 */
package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.network.tooncloud.response.SCUploadResult;
import com.syvero.stubs.server.StandInServer;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** Faults of received attachments and of cancelled transfers, seen from the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatFaultsTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";
    /**
     * The session key is built from chat type 52 and the two feed ids; stored messages are looked
     * up under it.
     */
    static final String SESSION = ChatUtil.getSession(52, ME, BOB);

    private StandInServer server;
    private FragmentActivity main;
    /**
     * One count: endpoints installed by a test block on it so a transfer stays in progress until
     * countDown; once released, later awaits return at once.
     */
    private final CountDownLatch gate = new CountDownLatch(1);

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
        // Released first so any endpoint thread still blocked can return before the connection and
        // server are shut down.
        gate.countDown();
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /**
     * Writes the text to a file in the app's files dir, uploads it and waits until onFinish has
     * turned the upload result into a URL; only onFinish is handled, so a failed upload shows up
     * as a wait that does not end.
     */
    private String upload(String name, String text) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), text.getBytes());
        final AtomicReference<String> url = new AtomicReference<>();
        SysCloudManager.getInstance().uploadToonFile(f.getAbsolutePath(), new FileTransferCallback() {
            @Override
            public void onFinish(int id, String data) {
                url.set(SysCloudManager.getInstance().getUrlFromUploadResult(new Gson().fromJson(data, SCUploadResult.class)));
            }
        });
        IMStartTest.waitFor(() -> url.get() != null);
        return url.get();
    }

    /**
     * Bob's side of a single chat (type 52), addressed to client "u_me"; the content object is
     * sent as a JSON string, not as a nested object.
     */
    private void fromBob(String msgId, int contentType, JsonObject content) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("type", 52);
        m.addProperty("from", BOB);
        m.addProperty("to", ME);
        m.addProperty("toClientId", "u_me");
        m.addProperty("contentType", contentType);
        m.addProperty("content", content.toString());
        server.im.send(m);
        // Returns only once the message is stored, so a chat opened afterwards already contains
        // it.
        IMStartTest.waitFor(() -> ChatDBManager.getMessage(SESSION, msgId) != null);
    }

    /**
     * openChatActivity only records an intent on main; the test builds a real ChatActivity from it
     * and waits until the fragment lists exactly the given number of messages.
     */
    private ChatMessageFragment openChat(int messages) throws Exception {
        new ChatModel().openChatActivity(main, 52, ME, BOB, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ChatMessageFragment list = chat.getChatFragment();
        IMStartTest.waitFor(() -> list.getMessages().size() == messages);
        return list;
    }

    /** The row view of the message at the position, laid out. */
    private static View row(ChatMessageFragment list, int position) {
        ChatRecyclerView view = (ChatRecyclerView) list.getView();
        // Measuring with EXACTLY 1000x2000 and laying out makes the RecyclerView create view
        // holders; findViewHolderForAdapterPosition only returns rows that fit in that area.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first in pre-order: the view itself is tested before its children, so the first match
     * in layout order wins; with clickable set, only views with a click listener count; returns
     * null when nothing matches.
     */
    private static View find(View view, Class<?> type, boolean clickable) {
        if (type.isInstance(view) && (!clickable || view.hasOnClickListeners())) {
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

    /** Long-presses the row's bubble and picks the action. */
    private static void act(View row, String action) {
        // The first clickable view in the row is taken as the bubble; the long-press must be
        // handled or the assertion fails.
        View bubble = find(row, View.class, true);
        assertTrue(bubble.performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Actions are matched by exact text; indexOf gives -1 when the action is absent, which
        // fails with the action's name in the message.
        int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf(action);
        assertTrue(action + " offered", index >= 0);
        shadowOf(dialog).clickOnItem(index);
    }

    /** Taps a not downloaded file row and allows the download on mobile data. */
    private static void download(View row) {
        // The tap shows a confirmation dialog; the positive button allows the download, and idling
        // the main looper runs what the click posted.
        find(row, View.class, true).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedVoicePlaysAndVideoShowsCoverAndLength() throws Exception {
        JsonObject voice = new JsonObject();
        voice.addProperty("url", upload("v.amr", "#!AMR voice"));
        // Voice content is the uploaded URL plus a length of 3.
        voice.addProperty("time", 3);
        fromBob("v1", 2, voice);
        // The stand-in cloud cuts no frames: a picture is served as the clip's frame.
        try (InputStream in = new URL(server.getUrl() + "/h5/img/logo.png").openStream()) {
            server.addFile("/clip.mp4", "image/png", in.readAllBytes());
        }
        JsonObject video = new JsonObject();
        video.addProperty("url", "http://video.example/clip.mp4");
        video.addProperty("w", 40);
        video.addProperty("h", 30);
        video.addProperty("time", 5);
        fromBob("m1", 10, video);
        // Waits for both stored messages, voice at position 0 and video at position 1.
        ChatMessageFragment list = openChat(2);

        // The voice has its status: a tap downloads it and plays it.
        ChatMessageBean bean = list.getMessages().get(0);
        // Tapping the voice bubble starts the download; the wait ends only when a local path is
        // set, the file exists and the status is 3.
        find(row(list, 0), View.class, true).performClick();
        IMStartTest.waitFor(() -> bean.getVoiceBean().getVoiceLocalPath() != null
                && new File(bean.getVoiceBean().getVoiceLocalPath()).isFile() && bean.getVoiceBean().getStatus() == 3);

        View videoRow = row(list, 1);
        // The length caption is the second child of the cover's parent; a time of 5 shows as
        // "5''".
        TextView caption = (TextView) ((ViewGroup) find(videoRow, ImageView.class, false).getParent()).getChildAt(1);
        assertEquals("5''", caption.getText().toString());
        ImageView cover = (ImageView) find(videoRow, ImageView.class, false);
        // The cover image loads asynchronously, so the test polls for a drawable.
        IMStartTest.waitFor(() -> cover.getDrawable() != null);
    }

    @Test
    public void fileRowFollowsTheDownloadAndItsCancel() throws Exception {
        JsonObject file = new JsonObject();
        file.addProperty("url", upload("a.pdf", "%PDF a"));
        file.addProperty("desc", "a.pdf");
        file.addProperty("size", 6);
        fromBob("f1", 14, file);
        ChatMessageFragment list = openChat(1);

        // A finished download shows on the row.
        View row = row(list, 0);
        // The status text is looked up by its id in the im module's resources.
        TextView status = (TextView) row.findViewById(com.solvotec.im.R.id.tv_file_download_status_left);
        // Before any download the row shows its initial status text.
        assertEquals("未下载", status.getText().toString());
        download(row);
        IMStartTest.waitFor(() -> "已下载".equals(status.getText().toString()));

        // A download under way is cancelled from the row's actions.
        JsonObject other = new JsonObject();
        other.addProperty("url", upload("b.pdf", "%PDF b"));
        other.addProperty("desc", "b.pdf");
        other.addProperty("size", 6);
        // Installed only after the first download finished, so only the second file's fetch is
        // held open until the gate opens and then fails with 404.
        server.addEndpoint("/cloud/file", request -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new StandInServer.Failure(404, "late");
        });
        fromBob("f2", 14, other);
        // The chat is already open, so the new message must arrive in the open list, not just in
        // the store.
        IMStartTest.waitFor(() -> list.getMessages().size() == 2);
        View second = row(list, 1);
        // A file bubble takes one tap per 650 ms (wall clock).
        Thread.sleep(700);
        download(second);
        // Cancelling while the fetch is still blocked; releasing the gate afterwards lets the late
        // 404 arrive after the cancel, and the row must still show the cancelled text.
        act(second, "取消下载");
        gate.countDown();
        TextView secondStatus = (TextView) second.findViewById(com.solvotec.im.R.id.tv_file_download_status_left);
        IMStartTest.waitFor(() -> "取消下载".equals(secondStatus.getText().toString()));
        // The stored file status after the cancel is 4.
        assertEquals(4, (int) ChatDBManager.getMessage(SESSION, "f2").getFileBean().getStatus());
    }

    @Test
    public void cancelledUploadIsCancelledInListAndStore() throws Exception {
        // Opens an empty chat; the message sent below is the only row.
        ChatMessageFragment list = openChat(0);
        // The upload is held open until the gate opens and then fails with 500, so the send stays
        // in progress while the test cancels it.
        server.addEndpoint("/cloud/upload", request -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new StandInServer.Failure(500, "late");
        });
        File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.pdf");
        Files.write(doc.toPath(), "%PDF c".getBytes());
        MessageFileBean fileBean = new MessageFileBean();
        fileBean.setLocalPath(doc.getAbsolutePath());
        fileBean.setTitle("c.pdf");
        fileBean.setSize(doc.length());
        // The outgoing file bean starts with status 2 and points at the local file written above.
        fileBean.setStatus(2);
        ChatMessageBean message = new ChatMessageBean();
        message.setMsgType(14);
        message.setFileBean(fileBean);
        new ChatModel().sendMessage(52, ME, BOB, message);
        // Waits until the message shows with send status 1 while its upload is blocked; its msgId
        // is only known from the list afterwards.
        IMStartTest.waitFor(() -> list.getMessages().size() == 1 && list.getMessages().get(0).getSendStatus() == 1);
        String msgId = list.getMessages().get(0).getMsgId();

        // The cancel is picked from the row's long-press actions.
        act(row(list, 0), "取消发送");
        IMStartTest.waitFor(() -> list.getMessages().get(0).getSendStatus() == 5);
        // After the cancel the message stays in the store, with the same send status 5 as in the
        // list.
        assertNotNull(ChatDBManager.getMessage(SESSION, msgId));
        assertEquals(5, ChatDBManager.getMessage(SESSION, msgId).getSendStatus());
    }
}
