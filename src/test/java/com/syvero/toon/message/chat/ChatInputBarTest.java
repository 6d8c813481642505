package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.syvero.collection.model.CollectionModel;
import com.syvero.collection.view.MyCollectionActivity;
import com.syvero.map.view.LocationMapActivity;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatChooseContactActivity;
import com.syvero.toon.message.chat.view.ChatDocFileActivity;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.user.setting.view.AddOrEditCommonInformationActivity;
import com.syvero.user.setting.view.AddOrEditCommonPositionActivity;
import com.syvero.user.setting.view.CommonInformationActivity;
import com.syvero.user.setting.view.CommonPositionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Every kind of message from the chat screen's input bar reaches Bob. */
@RunWith(RobolectricTestRunner.class)
public class ChatInputBarTest {

    /**
     * Feed ids; BOB's feed belongs to user "u_bob", the inbox that bobsInbox reads.
     */
    static final String ME = "f_me";
    static final String BOB = "f_bob";

    private StandInServer server;
    private FragmentActivity main;
    /**
     * Intent of the latest activity started for a result; picker, add and chooseFirst overwrite
     * it, and answer replies to whatever it holds at that moment.
     */
    private Intent request;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        // Two friends are seeded, Bob and Ann, so the contact picker later waits for exactly two
        // entries.
        server.contacts.addFriend(ME, BOB, "Bob", "", "");
        server.contacts.addFriend(ME, "f_ann", "Ann", "", "");
        server.im.addFeed(BOB, "u_bob");
        // User id and token are stored before the client starts; initTMTP must return true or
        // setup fails.
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        SharedPreferencesUtil.getInstance().putToken("t1");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
        // A plain FragmentActivity; tests that need the input panel's entries replace it with
        // MainFunctionActivity before calling openChat.
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The client is destroyed before the server it talks to is stopped.
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    private ChatActivity openChat(int chatType, String talker) {
        new ChatModel().openChatActivity(main, chatType, ME, talker, 0);
        // The chat screen is built from the intent that openChatActivity started from `main`, so
        // `main` must be set before this call.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The control of the chat screen showing the text. */
    private static View control(View view, String text) {
        // Depth-first search that returns the first TextView whose text matches exactly, or null;
        // tap then fails with a NullPointerException when no control shows the text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = control(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(Activity screen, String text) {
        control(screen.getWindow().getDecorView(), text).performClick();
    }

    /** The screen the chat started for a result. */
    private <T extends Activity> T picker(ChatActivity chat, Class<T> type) {
        // Takes the chat's next result-request intent, keeps it in `request` for answer, and
        // builds the requested screen from it.
        request = shadowOf(chat).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, request).setup().get();
    }

    private void answer(ChatActivity chat, int resultCode, Intent data) {
        // The reply reaches the chat only when `request` is the intent the chat actually started
        // for a result.
        shadowOf(chat).receiveResult(request, resultCode, data);
    }

    /** Bob's inbox on the IM server, oldest first. */
    private List<JsonObject> bobsInbox() throws Exception {
        // Reads the server's sync endpoint for u_bob and expects a top-level "data" object holding
        // a "messages" array.
        try (InputStreamReader in = new InputStreamReader(new URL(server.getUrl() + "/tmtp/sync?userId=u_bob").openStream(), StandardCharsets.UTF_8)) {
            List<JsonObject> messages = new ArrayList<>();
            for (JsonElement m : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("messages")) {
                messages.add(m.getAsJsonObject());
            }
            return messages;
        }
    }

    private JsonObject awaitInbox(final int count) throws Exception {
        // Waits for an exact size, so an inbox that passes the count never matches; for count 3 it
        // returns message index 2.
        IMStartTest.waitFor(() -> bobsInbox().size() == count);
        JsonObject last = bobsInbox().get(count - 1);
        // Each message's "content" is a JSON string; parsing it into "body" lets callers read its
        // fields directly.
        last.add("body", JsonParser.parseString(last.get("content").getAsString()));
        return last;
    }

    private static File file(String name, String text) throws Exception {
        // Written to the app's files directory; a second call with the same name overwrites the
        // file.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * The press length travels only in the event times: the up event is stamped down + millis,
     * with no real wait between the two events.
     */
    private static void hold(View button, long millis) {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The microphone's part: the recorder's file gets the sound.
        File[] voices = new File(CommonFilePathConfig.DIR_APP_CACHE_VOICE).listFiles();
        for (File voice : voices == null ? new File[0] : voices) {
            if (voice.length() == 0) {
                voice.setWritable(true);
                try {
                    Files.write(voice.toPath(), "#!AMR\n voice".getBytes(StandardCharsets.UTF_8));
                } catch (java.io.IOException e) {
                    // hold declares no checked exceptions, so a write failure is rethrown as a
                    // test failure.
                    throw new AssertionError(e);
                }
            }
        }
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void picturesVoiceAndVideoAreUploadedAndReachBob() throws Exception {
        final ChatActivity chat = openChat(52, BOB);
        // "原图" is tapped before "图片", and the test then expects isOriginal 1 on both pictures.
        tap(chat, "原图");
        tap(chat, "图片");
        // The gallery request is read directly, not through picker, because no app screen is built
        // for it; it must allow multiple items.
        request = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri one = Uri.parse("content://gallery/images/1");
        Uri two = Uri.parse("content://gallery/images/2");
        // Each URI is registered with its bytes so reading it through the content resolver returns
        // that content.
        shadowOf(chat.getContentResolver()).registerInputStream(one, new ByteArrayInputStream("picture one".getBytes()));
        shadowOf(chat.getContentResolver()).registerInputStream(two, new ByteArrayInputStream("picture two".getBytes()));
        // One ClipData with two items, so a single result carries both pictures.
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent picked = new Intent();
        picked.setClipData(clip);
        answer(chat, Activity.RESULT_OK, picked);
        awaitInbox(2);
        // Both of the first two messages are checked, not only the last one that awaitInbox
        // returns.
        for (JsonObject picture : bobsInbox().subList(0, 2)) {
            assertEquals(3, picture.get("contentType").getAsInt());
            JsonObject body = JsonParser.parseString(picture.get("content").getAsString()).getAsJsonObject();
            assertEquals(1, body.get("isOriginal").getAsInt());
            assertTrue(body.get("url").getAsString().startsWith("http"));
        }

        // A picture path pasted into the bar (as the chat's copy leaves it) is offered and sent.
        File shot = new File(chat.getFilesDir(), "shot.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ((android.content.ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("chat_image_local", shot.getPath()));
        // The input field is found by position: the first child of the second child of the content
        // root's first child, so any layout change breaks this lookup.
        TextView bar = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        bar.onTextContextMenuItem(android.R.id.paste);
        // Confirming the latest dialog sends the pasted picture as the third message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(3, awaitInbox(3).get("contentType").getAsInt());

        // Hold to talk: too short sends nothing; three seconds send a voice message of 3 s.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View voice = control(chat.getWindow().getDecorView(), "按住说话");
        // A 500 ms hold must show "说话时间太短" and leave the chat with its three earlier messages.
        hold(voice, 500);
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(3, chat.getChatFragment().getMessages().size());
        // A 3000 ms hold is expected to produce a fourth message with time 3.
        hold(voice, 3000);
        JsonObject sent = awaitInbox(4);
        assertEquals(2, sent.get("contentType").getAsInt());
        assertEquals(3, sent.getAsJsonObject("body").get("time").getAsInt());
        assertTrue(sent.getAsJsonObject("body").get("url").getAsString().startsWith("http"));
        assertEquals(4, chat.getChatFragment().getMessages().size());

        tap(chat, "视频");
        request = shadowOf(chat).getNextStartedActivityForResult().intent;
        // A video-capture request is read directly from the chat and answered with a file URI.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.getAction());
        File video = file("clip.mp4", "mp4 frames");
        // The shadow returns these values for that path: duration 5200 ms and width 64. The test
        // expects time 5 and w 64 in the sent body.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5200");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        answer(chat, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        sent = awaitInbox(5);
        assertEquals(10, sent.get("contentType").getAsInt());
        assertEquals(5, sent.getAsJsonObject("body").get("time").getAsInt());
        assertEquals(64, sent.getAsJsonObject("body").get("w").getAsInt());
        assertTrue(sent.getAsJsonObject("body").get("url").getAsString().startsWith("http"));
    }

    /** The media store as the document picker reads it: a document and an empty one. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Path of the real document, set by the test before the provider is registered.
         */
        static String document;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows use the caller's projection, so the query must ask for three columns in the
            // order path, timestamp, size. The second row names a file of size 0.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{document, 1700000000L, new File(document).length()});
            cursor.addRow(new Object[]{"/sdcard/empty.pdf", 1700000001L, 0L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods are inert; the picker only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void panelSendsCardLocationDocumentCollectedItemAndEmoji() throws Exception {
        // The main screen stores the input panel's entries (card, location, file, collection, ...).
        main = Robolectric.buildActivity(MainFunctionActivity.class).setup().get();
        ChatActivity chat = openChat(52, BOB);

        tap(chat, "推荐");
        final ChatChooseContactActivity contacts = picker(chat, ChatChooseContactActivity.class);
        // Waits until both seeded friends are shown. The list is the third child of the content
        // root's first child, and row 0 is expected to send Ann's card.
        IMStartTest.waitFor(() -> contacts.getShownContacts().size() == 2);
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) contacts.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        list.performItemClick(null, 0, 0);
        // The contact screen's own result code and intent are handed back to the chat.
        answer(chat, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("Ann", awaitInbox(1).getAsJsonObject("body").get("nick").getAsString());

        LocationManager manager = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and a position is simulated before the map opens; the test expects lat
        // "31.82" as a string.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.82);
        here.setLongitude(117.23);
        shadowOf(manager).simulateLocation(here);
        tap(chat, "位置");
        LocationMapActivity map = picker(chat, LocationMapActivity.class);
        ((TextView) map.findViewById(com.syvero.toon.R.id.map_location_address)).setText("政务区");
        map.findViewById(com.syvero.toon.R.id.map_location_confirm).performClick();
        answer(chat, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        JsonObject where = awaitInbox(2);
        assertEquals(5, where.get("contentType").getAsInt());
        assertEquals("政务区", where.getAsJsonObject("body").get("title").getAsString());
        assertEquals("31.82", where.getAsJsonObject("body").get("lat").getAsString());

        MediaFiles.document = file("report.pdf", "%PDF-1.4 report").getAbsolutePath();
        // The provider is registered under the authority "media".
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        tap(chat, "文件");
        final ChatDocFileActivity documents = picker(chat, ChatDocFileActivity.class);
        final ListView docs = (ListView) ((ViewGroup) documents.findViewById(android.R.id.content)).getChildAt(0);
        // Two entries are expected with "PDF" first; position 1 is picked and must be sent with
        // desc "report.pdf".
        IMStartTest.waitFor(() -> docs.getCount() == 2);
        assertEquals("PDF", docs.getAdapter().getItem(0));
        docs.performItemClick(null, 1, 1);
        answer(chat, shadowOf(documents).getResultCode(), shadowOf(documents).getResultIntent());
        JsonObject document = awaitInbox(3);
        assertEquals(14, document.get("contentType").getAsInt());
        assertEquals("report.pdf", document.getAsJsonObject("body").get("desc").getAsString());
        assertTrue(document.getAsJsonObject("body").get("url").getAsString().startsWith("http"));

        // toBlocking().single() waits for the save, so the item exists before the collection
        // screen loads it.
        new CollectionModel().addCollection("u_me", "m9", "1", "{\"text\":\"saved words\"}", "Bob", "", ME).toBlocking().single();
        tap(chat, "收藏");
        final MyCollectionActivity collection = picker(chat, MyCollectionActivity.class);
        // The list is the first ListView in the collection screen's view tree.
        final ListView items = listIn(collection.getWindow().getDecorView());
        IMStartTest.waitFor(() -> items.getCount() == 1);
        items.performItemClick(null, 0, 0);
        answer(chat, shadowOf(collection).getResultCode(), shadowOf(collection).getResultIntent());
        JsonObject collected = awaitInbox(4);
        assertEquals(8, collected.get("contentType").getAsInt());
        assertEquals("saved words", collected.getAsJsonObject("body").get("title").getAsString());

        // The emoji panel opens first; its "[微笑]" item then sends that label as text.
        tap(chat, "表情");
        tap(chat, "[微笑]");
        JsonObject emoji = awaitInbox(5);
        assertEquals(12, emoji.get("contentType").getAsInt());
        assertEquals("[微笑]", emoji.getAsJsonObject("body").get("text").getAsString());
    }

    /** On a list screen of the bar: "添加", the name and text typed into the edit screen, "确定". */
    private <T extends Activity> T add(Activity list, Class<T> type, String name, String text) {
        tap(list, "添加");
        // `request` now holds the edit screen's intent, replacing the list screen's one.
        request = shadowOf(list).getNextStartedActivityForResult().intent;
        T edit = Robolectric.buildActivity(type, request).setup().get();
        // The form is the parent of the confirm control; its first two children are taken as the
        // name and text fields.
        ViewGroup form = (ViewGroup) edit.findViewById(syvero.com.user.R.id.setting_confirm).getParent();
        ((TextView) form.getChildAt(0)).setText(name);
        ((TextView) form.getChildAt(1)).setText(text);
        tap(edit, "确定");
        return edit;
    }

    /** The saved edit screen's result reloads the list, whose first row is chosen for the chat. */
    private void chooseFirst(ChatActivity chat, Intent listRequest, Activity list, Activity edit) throws Exception {
        // The edit screen must finish before its result is read.
        IMStartTest.waitFor(edit::isFinishing);
        // This uses `request`, which add left holding the edit screen's intent.
        shadowOf(list).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        final ListView rows = listIn(list.getWindow().getDecorView());
        IMStartTest.waitFor(() -> rows.getCount() == 1);
        rows.performItemClick(null, 0, 0);
        // `request` is restored to the chat's original request, otherwise answer would reply to
        // the edit screen's intent.
        request = listRequest;
        answer(chat, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void aCommonPositionAddedFromTheBarIsSentAsALocation() throws Exception {
        main = Robolectric.buildActivity(MainFunctionActivity.class).setup().get();
        ChatActivity chat = openChat(52, BOB);
        tap(chat, "常用地址");
        CommonPositionsActivity positions = picker(chat, CommonPositionsActivity.class);
        // Kept because add overwrites `request` before chooseFirst needs the chat's request again.
        Intent listRequest = request;
        chooseFirst(chat, listRequest, positions, add(positions, AddOrEditCommonPositionActivity.class, "公司", "天鹅湖路8号"));
        JsonObject where = awaitInbox(1);
        assertEquals(5, where.get("contentType").getAsInt());
        assertEquals("公司", where.getAsJsonObject("body").get("title").getAsString());
        assertEquals("天鹅湖路8号", where.getAsJsonObject("body").get("desc").getAsString());
    }

    @Test
    public void aCommonInformationAddedFromTheBarIsSentAsText() throws Exception {
        main = Robolectric.buildActivity(MainFunctionActivity.class).setup().get();
        ChatActivity chat = openChat(52, BOB);
        tap(chat, "常用信息");
        CommonInformationActivity infos = picker(chat, CommonInformationActivity.class);
        Intent listRequest = request;
        // The saved entry must arrive as text, with only its text "230001" in the body.
        chooseFirst(chat, listRequest, infos, add(infos, AddOrEditCommonInformationActivity.class, "邮编", "230001"));
        JsonObject sent = awaitInbox(1);
        assertEquals(1, sent.get("contentType").getAsInt());
        assertEquals("230001", sent.getAsJsonObject("body").get("text").getAsString());
    }

    @Test
    public void aCommonPositionWithoutNameIsRefused() throws Exception {
        main = Robolectric.buildActivity(MainFunctionActivity.class).setup().get();
        ChatActivity chat = openChat(52, BOB);
        tap(chat, "常用地址");
        CommonPositionsActivity positions = picker(chat, CommonPositionsActivity.class);
        // A name of one space is expected to be refused.
        Activity edit = add(positions, AddOrEditCommonPositionActivity.class, " ", "天鹅湖路8号");
        // Idling the main looper lets the toast post before it is read; the edit screen must stay
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void atAMemberInAGroupMentionsHim() throws Exception {
        TNPFeed bob = new TNPFeed();
        bob.setFeedId(BOB);
        bob.setTitle("Bob");
        // A one-element array so the anonymous listener can set the result.
        final TNPFeedGroupChat[] group = new TNPFeedGroupChat[1];
        new ChatGroupMemberModel().createChatGroup(ME, Collections.singletonList(bob), null, "Team", new ModelListener<TNPFeedGroupChat>() {
            @Override
            public void onSuccess(TNPFeedGroupChat data) {
                group[0] = data;
            }

            @Override
            public void onFail(int errorCode, String errorStr) {
            }
        });
        // Up to 500 rounds of idling plus 10 ms, about 5 s. If onFail runs or time runs out,
        // group[0] stays null and the next line fails.
        for (int i = 0; i < 500 && group[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Group talker ids are "gc_" plus the group chat id; the test expects type 53 on the sent
        // message.
        ChatActivity chat = openChat(53, "gc_" + group[0].getGroupChatId());
        tap(chat, "@");
        // Picking the first member is expected to put "@Bob " in the bar.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("@Bob ", chat.getControlBarText());
        // Text appended after the mention must be sent as "@Bob hi", with BOB's feed id in
        // atFeeds.
        chat.setControlBarText(chat.getControlBarText() + "hi");
        tap(chat, "发送");
        JsonObject sent = awaitInbox(1);
        assertEquals(53, sent.get("type").getAsInt());
        assertEquals("@Bob hi", sent.getAsJsonObject("body").get("text").getAsString());
        assertTrue(sent.get("atFeeds").getAsString().contains(BOB));
    }
}
