/*
 * Checks the chat's resources screen against messages written straight into the chat store, with
 * no server or IM connection. setUp starts ChatManager for u_me and tearDown destroys it; add
 * stores one already-sent message of a given type and content between Me and You. The single test
 * opens ChatResourcesActivity through ChatModel, taps and long-presses its list, opens
 * ChatPhotoPreviewActivity from the taps and queries ChatResourcesModel for files by MIME type.
 */
package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.chat.ChatManager;
import com.solvotec.tnim.comm.TNConfiguration;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.model.ChatResourcesModel;
import com.syvero.toon.message.chat.view.ChatPhotoPreviewActivity;
import com.syvero.toon.message.chat.view.ChatResourcesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat's resources (ChatResourcesModel) and the preview list (ChatPhotoPreviewModel). */
@RunWith(RobolectricTestRunner.class)
public class ChatResourcesTest {

    static final String ME = "f_me";
    static final String YOU = "f_you";
    static final String SESSION = ChatUtil.getSession(52, ME, YOU);

    @Before
    public void setUp() {
        TNConfiguration c = new TNConfiguration();
        c.setUserId("u_me");
        assertTrue(ChatManager.getInstance().initChat(RuntimeEnvironment.getApplication(), c));
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().destroy();
    }

    /**
     * Each message is stored as sent (status 2) with You as the talker, and the assert fails the
     * test if the store refuses it.
     */
    private static void add(String msgId, long seq, int type, String content) {
        ChatMessageBean b = new ChatMessageBean();
        b.setMsgId(msgId);
        b.setSeqId(seq);
        b.setChatType(52);
        b.setMsgType(type);
        b.setMyFeedId(ME);
        b.setFeedId(YOU);
        b.setTalker(YOU);
        b.setSendStatus(2);
        b.setContent(content);
        assertTrue(ChatDBManager.addMessage(b));
    }

    @Test
    public void resourcesListPreviewFilterAndDelete() {
        // Two pictures (type 3), two files (14) and one video (10), with seq ids 1 to 5.
        add("i1", 1, 3, "{\"bigImageUrl\":\"http://x/1.jpg\"}");
        add("f1", 2, 14, "{\"desc\":\"plan.pdf\",\"url\":\"http://x/f1\",\"size\":3}");
        add("i2", 3, 3, "{\"bigImageUrl\":\"http://x/2.jpg\"}");
        add("v1", 4, 10, "{\"videoUrl\":\"http://x/v.mp4\"}");
        add("f2", 5, 14, "{\"desc\":\"notes.txt\",\"url\":\"http://x/f2\",\"size\":4}");

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new ChatModel().openChatFilesActivity(main, YOU, ME, 52);
        ChatResourcesActivity files = Robolectric.buildActivity(ChatResourcesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // All five come back. The asserts here and below imply the order i1, i2, v1, f1, f2,
        // pictures and the video ahead of files, each kept in sequence order, so v1 sits at index
        // 2.
        assertEquals(5, files.getChatResources().size());
        assertEquals("v1", files.getChatResources().get(2).getMsgId());

        // A picture opens the preview of all pictures at the tapped one; a video previews alone.
        ListView list = (ListView) ((android.view.ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        // Position 1 is i2; the preview holds only the two pictures, so its counter reads 2/2.
        list.performItemClick(null, 1, 1);
        Intent preview = shadowOf(files).getNextStartedActivity();
        ChatPhotoPreviewActivity pictures = Robolectric.buildActivity(ChatPhotoPreviewActivity.class, preview).setup().get();
        assertEquals("2/2", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) pictures.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1)).getText());
        assertEquals("i2", pictures.getCurrent().getMsgId());
        // Position 2 is v1, which is previewed as a list of one.
        list.performItemClick(null, 2, 2);
        ChatPhotoPreviewActivity video = Robolectric.buildActivity(ChatPhotoPreviewActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
        assertEquals(1, video.getPreviewList().size());
        assertEquals("v1", video.getCurrent().getMsgId());

        // Files by MIME type.
        assertEquals("plan.pdf", new ChatResourcesModel().getChatFileByMimeType(YOU, ME, 52, "application/pdf").get(0).getTitle());
        assertEquals(2, new ChatResourcesModel().getChatFileByMimeType(YOU, ME, 52).size());

        // A long press deletes the message.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        assertNull(ChatDBManager.getMessage(SESSION, "f1"));
        assertEquals(4, files.getChatResources().size());
    }
}
