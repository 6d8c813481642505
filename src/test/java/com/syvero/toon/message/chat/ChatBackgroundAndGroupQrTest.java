package com.syvero.toon.message.chat;

import static com.syvero.toon.message.chat.ChatGroupSettingsTest.find;
import static com.syvero.toon.message.chat.ChatGroupSettingsTest.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.DataProvider;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatGroupQrCodeActivity;
import com.syvero.toon.message.chat.view.ChatReportActivity;
import com.syvero.toon.message.moudle.view.SingleFragmentActivity;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The chat background and the group QR code, from the chat's settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatBackgroundAndGroupQrTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";

    private StandInServer server;
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        server.contacts.addFriend(ME, BOB, "Bob", "", "");
        // Maps each feed to its client id on the IM side, so messages and groups between ME and
        // BOB can be routed.
        server.im.addFeed(ME, "u_me");
        server.im.addFeed(BOB, "u_bob");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
        // A plain host activity from which each chat is opened.
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /**
     * Builds the activity from the intent that from started last and runs it through setup; unlike
     * openChat in the chat tests, it does not check which class the intent targets.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens a chat with ME as my feed and talker as the other side; chat type 52 is used for
     * single chats and 53 for group chats in these tests.
     */
    private ChatActivity chat(int chatType, String talker) {
        new ChatModel().openChatActivity(main, chatType, ME, talker, 0);
        return started(main, ChatActivity.class);
    }

    /** The settings that the chat's title-bar avatar opens. */
    private static SingleFragmentActivity settings(ChatActivity chat) {
        // The title bar is content, then first child, then first child; its last child is the
        // avatar that opens the settings.
        ViewGroup frame = (ViewGroup) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        return started(chat, SingleFragmentActivity.class);
    }

    private static Bitmap background(View view) {
        // Returns null when the view has no background; otherwise it assumes a BitmapDrawable,
        // which the picked image is expected to be.
        return view.getBackground() == null ? null : ((BitmapDrawable) view.getBackground()).getBitmap();
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheBackgroundOfTheOpenChatLaterChatsAndTheReport() throws Exception {
        ChatActivity chat = chat(52, BOB);
        SingleFragmentActivity settings = settings(chat);
        View root = settings.getFragment().getView();

        // A cancelled pick keeps no background.
        find(root, "设置聊天背景").performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A cancelled result carries no data, so neither the stored background for ME nor the open
        // chat's view gets one.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(DataProvider.getChatBackground(ME));
        assertNull(background(chat.getChatFragment().getView()));

        // A 12 by 9 PNG; these odd sizes let the later checks tell the picked picture from any
        // other bitmap.
        File picture = new File(settings.getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        find(root, "设置聊天背景").performClick();
        pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The pick returns a file URI, which is expected to be copied to a stored file for ME and
        // applied to the already open chat.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(new File(DataProvider.getChatBackground(ME)).isFile());
        assertEquals(12, background(chat.getChatFragment().getView()).getWidth());

        // A chat opened later and the report screen show the stored one.
        assertEquals(9, background(chat(52, BOB).getChatFragment().getView()).getHeight());
        // The report screen opened from these settings shows the same stored background on its
        // list.
        find(root, "举报").performClick();
        ChatReportActivity report = started(settings, ChatReportActivity.class);
        // The list is content, then first child, then first child in the report layout.
        View list = ((ViewGroup) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(12, background(list).getWidth());
    }

    @Test
    public void theGroupSettingsOpenTheGroupsQrCodeUnderItsName() throws Exception {
        // A single chat's settings offer no group QR code.
        assertNull(find(settings(chat(52, BOB)).getFragment().getView(), "群二维码"));
        // A one-slot array, so the anonymous listener can hand the created group back to the test
        // thread.
        final TNPFeedGroupChat[] created = new TNPFeedGroupChat[1];
        TNPFeed bob = new TNPFeed();
        bob.setFeedId(BOB);
        bob.setTitle("Bob");
        // Creates the group "Team" with ME and Bob; onFail is left empty, so a failure shows up
        // only as waitFor timing out.
        new ChatGroupMemberModel().createChatGroup(ME, Collections.singletonList(bob), null, "Team", new ModelListener<TNPFeedGroupChat>() {
            @Override
            public void onSuccess(TNPFeedGroupChat data) {
                created[0] = data;
            }

            @Override
            public void onFail(int errorCode, String errorStr) {
            }
        });
        IMStartTest.waitFor(() -> created[0] != null);
        // The group's chat talker is "gc_" followed by the numeric group id, opened as chat type
        // 53.
        String id = String.valueOf(created[0].getGroupChatId());
        final View root = settings(chat(53, "gc_" + id)).getFragment().getView();
        // The group's name loads after the settings appear, so the test waits for its row before
        // tapping.
        IMStartTest.waitFor(() -> find(root, "群名称: Team") != null);

        find(root, "群二维码").performClick();
        ChatGroupQrCodeActivity qr = started((Activity) root.getContext(), ChatGroupQrCodeActivity.class);
        assertTrue(find(qr.getWindow().getDecorView(), "Team") != null);
        // Copies the code's pixels into an ARGB int array of width times height and decodes them
        // with ZXing's QR reader; the text must be CONTENT_PREFIX followed by the group id.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(com.syvero.scan.R.id.card_qrcode_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(ChatGroupQrCodeActivity.CONTENT_PREFIX + id, new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        // Renamed in the same settings, the group's code shows the new name.
        find(root, "群名称").performClick();
        // Renaming goes through the latest dialog: first gets its text field, and the positive
        // button applies the new name.
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        first(rename.getWindow().getDecorView()).setText("Team B");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the settings row to show the new name before opening the QR screen again, so
        // that screen reads the renamed group.
        IMStartTest.waitFor(() -> find(root, "群名称: Team B") != null);
        find(root, "群二维码").performClick();
        qr = started((Activity) root.getContext(), ChatGroupQrCodeActivity.class);
        assertTrue(find(qr.getWindow().getDecorView(), "Team B") != null);
    }
}
