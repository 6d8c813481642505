/*
 * Exercises what tapping a received message does. setUp registers Me and Bob on the StandInServer
 * and logs in; tests first store a file through upload, which returns the server URL, then have
 * Bob send messages carrying it via fromBob. One test opens the chat and taps the file, image and
 * link bubbles in turn. The other two open ChatFilePreviewActivity directly for a stored message
 * and drive its single button, once for a video handed to the player and once for a download that
 * fails. Activities started by the code under test are read from the starting activity's shadow
 * and built from that intent when the test goes on inside them.
 */
package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.network.tooncloud.response.SCUploadResult;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.customviews.ChatRecyclerView;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatFilePreviewActivity;
import com.syvero.toon.message.chat.view.ChatMessageFragment;
import com.syvero.toon.message.chat.view.ChatPhotoPreviewActivity;
import com.syvero.toon.message.moudle.view.SingleFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Tapping a message opens its content: files (asked first on mobile data) download and open in the preview. */
@RunWith(RobolectricTestRunner.class)
public class ChatOpenContentTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";

    private StandInServer server;
    /**
     * Host activity from which ChatModel starts the chat and preview screens.
     */
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        server.contacts.addFriend(ME, BOB, "Bob", "", "");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        // Login must succeed before any message is pushed to u_me, the toClientId that fromBob
        // uses.
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /**
     * Writes the text into a file under the app's files directory, uploads it through
     * SysCloudManager and returns the URL derived from the parsed upload result. The wait ends
     * only once onFinish has stored a URL. The local copy is then deleted, so a later download
     * that yields the same bytes must have come from the server.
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
        f.delete();
        return url.get();
    }

    /**
     * Has the server push a chat-type-52 message from Bob to Me; content is the given JSON
     * serialized to a string, and pushInfo is the same for every message.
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
        m.addProperty("pushInfo", "[file]");
        server.im.send(m);
    }

    /** Taps the bubble (the view with a click listener) of the message at the position. */
    private static void tap(ChatRecyclerView view, int position) {
        // Laying out at a fixed size makes the RecyclerView create the view holder for the
        // position before it is looked up.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        clickable(view.findViewHolderForAdapterPosition(position).itemView).performClick();
    }

    /**
     * Searches depth-first from the row for the first view with a click listener, or returns null
     * when there is none, in which case tap fails on the null.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fileAndImageTapsOpenThePreviews() throws Exception {
        JsonObject file = new JsonObject();
        // The uploaded URL makes the later download real; size 10 is the byte count of "%PDF
        // notes" (4 + 1 + 5).
        file.addProperty("url", upload("src.pdf", "%PDF notes"));
        file.addProperty("desc", "notes.pdf");
        file.addProperty("size", 10);
        file.addProperty("format", "application/pdf");
        fromBob("f1", 14, file);
        JsonObject image = new JsonObject();
        image.addProperty("url", "http://img.example/a.jpg");
        image.addProperty("w", 40);
        image.addProperty("h", 30);
        fromBob("i1", 3, image);
        JsonObject link = new JsonObject();
        link.addProperty("url", "http://news.example/a");
        link.addProperty("title", "News");
        fromBob("s1", 15, link);

        new ChatModel().openChatActivity(main, 52, ME, BOB, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ChatMessageFragment list = chat.getChatFragment();
        // The test relies on the list showing the messages in sending order: the file at 0, the
        // image at 1 and the link at 2.
        IMStartTest.waitFor(() -> list.getMessages().size() == 3);
        ChatRecyclerView view = (ChatRecyclerView) list.getView();

        // Not downloaded, on mobile data: asked first, then downloaded into the file cache.
        tap(view, 0);
        // The confirmation is the latest dialog, and its positive button starts the download.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ChatMessageBean bean = list.getMessages().get(0);
        // The bean is the list's own instance, so its file bean reflects the download; status 2 is
        // what the test waits for as finished.
        IMStartTest.waitFor(() -> bean.getFileBean().getStatus() == 2);
        // The upload source was deleted, so matching bytes at the local path show the file came
        // back from the server.
        assertEquals("%PDF notes", new String(Files.readAllBytes(new File(bean.getFileBean().getLocalPath()).toPath())));

        // Downloaded: the tap opens the preview, which offers to open it with another app.
        // The file bubble takes one tap per 650 ms (wall clock).
        Thread.sleep(700);
        tap(view, 0);
        // With the file present, the tap starts the preview instead of asking again.
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatFilePreviewActivity.class.getName(), open.getComponent().getClassName());
        ChatFilePreviewActivity preview = Robolectric.buildActivity(ChatFilePreviewActivity.class, open).setup().get();
        TextView operate = preview.findViewById(com.solvotec.im.R.id.file_operate_tv);
        assertEquals("用其他应用打开", operate.getText().toString());
        operate.performClick();
        Intent viewer = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The MIME type comes from the format field of the message.
        assertEquals("application/pdf", viewer.getType());
        // Other apps get the file through the app's provider, not as a file: address.
        assertEquals("content", viewer.getData().getScheme());

        // An image opens the photo preview on its message.
        tap(view, 1);
        Intent photo = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatPhotoPreviewActivity.class.getName(), photo.getComponent().getClassName());
        // The extras name the message and repeat the content type it was sent with, 3.
        assertEquals("i1", photo.getStringExtra("msg_id"));
        assertEquals(3, photo.getIntExtra("msg_type", 0));

        // A shared link opens the web page at its address.
        tap(view, 2);
        // The link tap's started intent carries the link's address in its uri extra.
        assertEquals("http://news.example/a", shadowOf(chat).getNextStartedActivity().getStringExtra("uri"));
    }

    @Test
    public void aDownloadedVideoPlaysInThePlayer() throws Exception {
        JsonObject file = new JsonObject();
        // "mp4 bytes" is 9 bytes, matching size 9 below.
        file.addProperty("url", upload("src.mp4", "mp4 bytes"));
        file.addProperty("desc", "clip.mp4");
        file.addProperty("size", 9);
        file.addProperty("format", "video/mp4");
        fromBob("v1", 14, file);
        final String session = com.solvotec.tnim.util.ChatUtil.getSession(52, ME, BOB);
        // The preview is opened straight from the stored bean, skipping the chat list, so the
        // message must be in the store first.
        IMStartTest.waitFor(() -> com.solvotec.tnim.chat.ChatDBManager.getMessage(session, "v1") != null);
        new ChatModel().openFilePreviewActivity(main, com.solvotec.tnim.chat.ChatDBManager.getMessage(session, "v1"));
        ChatFilePreviewActivity preview = Robolectric.buildActivity(ChatFilePreviewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // Once downloaded, the preview hands the video to the player and closes.
        preview.findViewById(com.solvotec.im.R.id.file_operate_tv).performClick();
        // The preview finishes itself after starting the player, so finishing marks that the
        // download and the hand-off are done.
        IMStartTest.waitFor(preview::isFinishing);
        Intent play = shadowOf(preview).getNextStartedActivity();
        // The player screen receives the message bean inside its fragment arguments, and the
        // bean's local path is where the download went.
        ChatMessageBean video = (ChatMessageBean) play.getBundleExtra("fragment_args").getSerializable("videoInfo");
        String path = video.getFileBean().getLocalPath();
        // Robolectric's media player rejects data sources without registered media info, so the
        // path is registered before the player screen exists, as 3000 ms long with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each shadow as players are created, so the first one built by the player screen
        // can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Robolectric.buildActivity(SingleFragmentActivity.class, play).setup();
        // Runs the tasks posted to the main looper so the player reaches its final state before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Full left volume, 1.0, checked with no tolerance.
        assertEquals(1f, players.get(0).getLeftVolume(), 0f);
    }

    @Test
    public void previewDownloadsAndShowsAFailure() throws Exception {
        JsonObject file = new JsonObject();
        // "%PDF two" is 8 bytes, matching size 8; no format is given for this file.
        file.addProperty("url", upload("src.pdf", "%PDF two"));
        file.addProperty("desc", "two.pdf");
        file.addProperty("size", 8);
        fromBob("f2", 14, file);
        JsonObject gone = new JsonObject();
        // Appending 404 to the real URL gives an address the upload did not produce, and the test
        // expects its download to fail.
        gone.addProperty("url", file.get("url").getAsString() + "404");
        gone.addProperty("desc", "gone.pdf");
        fromBob("f3", 14, gone);
        final String session = com.solvotec.tnim.util.ChatUtil.getSession(52, ME, BOB);
        // Only f3 is awaited; f2 is read next as well, so the test relies on it having arrived
        // first.
        IMStartTest.waitFor(() -> com.solvotec.tnim.chat.ChatDBManager.getMessage(session, "f3") != null);

        ChatMessageBean two = com.solvotec.tnim.chat.ChatDBManager.getMessage(session, "f2");
        new ChatModel().openFilePreviewActivity(main, two);
        ChatFilePreviewActivity preview = Robolectric.buildActivity(ChatFilePreviewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final TextView operate = preview.findViewById(com.solvotec.im.R.id.file_operate_tv);
        // Before any download the button shows the tap-to-download label, and after a successful
        // download it shows the open-with label.
        assertEquals("点击下载", operate.getText().toString());
        operate.performClick();
        IMStartTest.waitFor(() -> "用其他应用打开".equals(operate.getText().toString()));

        ChatMessageBean three = com.solvotec.tnim.chat.ChatDBManager.getMessage(session, "f3");
        new ChatModel().openFilePreviewActivity(main, three);
        ChatFilePreviewActivity failing = Robolectric.buildActivity(ChatFilePreviewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final TextView retry = failing.findViewById(com.solvotec.im.R.id.file_operate_tv);
        retry.performClick();
        // A failed download turns the same button into the retry label.
        IMStartTest.waitFor(() -> "下载失败，点击重试".equals(retry.getText().toString()));
    }
}
