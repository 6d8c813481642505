/*
 * Tests the per-user message store behind ChatDBManager: adding messages, reading them back,
 * paging by sequence, updating them and deleting them. Each test logs in as a new random user
 * through ChatManager.initChat, so it starts with an empty store, and destroy in tearDown closes
 * it. The last test shows that calls made while logged out are refused or have no effect, and that
 * data survives a later login as the same user.
 */
package com.solvotec.tnim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.tnim.comm.TNConfiguration;
import com.solvotec.tnim.util.ChatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/** The message store (native SQLite library) through ChatDBManager, opened as after login. */
@RunWith(RobolectricTestRunner.class)
public class ChatDBManagerTest {

    static final String ME = "f_me";
    static final String YOU = "f_you";
    /**
     * Built by ChatUtil from chat type 52 and the two feed ids; every sample message uses type 52,
     * so they all land in this session.
     */
    static final String SESSION = ChatUtil.getSession(52, ME, YOU);

    /**
     * Shared with ChatSessionStoreTest; assertTrue fails the test if the store cannot open.
     */
    static void login(String userId) {
        TNConfiguration c = new TNConfiguration();
        c.setUserId(userId);
        assertTrue(ChatManager.getInstance().initChat(RuntimeEnvironment.getApplication(), c));
    }

    /**
     * Builds a type-1 text message of chat type 52. The mine flag sets the sender, isMySend and
     * sendStatus (1 for sent, 2 for received), and the text is placed inside a JSON "text" field
     * without escaping.
     */
    static ChatMessageBean text(String msgId, long seq, boolean mine, String text) {
        ChatMessageBean b = new ChatMessageBean();
        b.setMsgId(msgId);
        b.setSeqId(seq);
        b.setChatType(52);
        b.setMsgType(1);
        b.setMyFeedId(ME);
        b.setFeedId(mine ? ME : YOU);
        b.setTalker(YOU);
        b.setIsMySend(mine ? 1 : 0);
        b.setSendStatus(mine ? 1 : 2);
        b.setContent("{\"text\":\"" + text + "\"}");
        return b;
    }

    @Before
    public void setUp() {
        login(UUID.randomUUID().toString());
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().destroy();
    }

    @Test
    public void storedMessageIsReadBack() {
        // Content with Chinese characters and an emoji must come back unchanged.
        assertTrue(ChatDBManager.addMessage(text("m1", 0, true, "你好 😀")));
        ChatMessageBean got = ChatDBManager.getMessage(SESSION, "m1");
        assertEquals("{\"text\":\"你好 😀\"}", got.getContent());
        assertEquals(1, got.getIsMySend());
        assertEquals(ME, got.getMyFeedId());
        assertEquals(YOU, got.getTalker());
        assertEquals(1, ChatDBManager.getMessages(SESSION, 0, 15).size());
        // An unknown message id gives null, not an empty bean.
        assertNull(ChatDBManager.getMessage(SESSION, "nope"));
    }

    @Test
    public void pagesBackwardsBySeqInAscendingOrder() {
        for (int i = 1; i <= 5; i++) {
            ChatDBManager.addMessage(text("m" + i, i, false, "t" + i));
        }
        ChatDBManager.addMessage(text("pending", 0, true, "sending"));
        // Trace: m1 to m5 have seq 1 to 5, and "pending" has seq 0. A start of 0 asks for the
        // newest end, and the three newest come back in ascending order as m4, m5, pending, so seq
        // 0 sorts after every stored seq.
        List<ChatMessageBean> newest = ChatDBManager.getMessages(SESSION, 0, 3);
        assertEquals("m4", newest.get(0).getMsgId());
        assertEquals("pending", newest.get(2).getMsgId());
        // Going back from seq 4, the two messages below it come back in ascending order as m2, m3;
        // the start itself is left out.
        List<ChatMessageBean> older = ChatDBManager.getMessages(SESSION, 4, 2);
        assertEquals("m2", older.get(0).getMsgId());
        assertEquals("m3", older.get(1).getMsgId());
        // Both ends are included: m2, m3 and m4.
        assertEquals(3, ChatDBManager.getMessagesBetween(SESSION, 2, 4).size());
        // An empty range gives null, not an empty list.
        assertNull(ChatDBManager.getMessagesBetween(SESSION, 7, 9));
        assertEquals(5, ChatDBManager.getMaxSeqAllMessage(SESSION, 52));
    }

    @Test
    public void updatesStatusContentAndAddition() {
        ChatMessageBean image = text("img", 0, true, "");
        image.setMsgType(3);
        // An image message (msgType 3) keeps its width and height in the content JSON and its
        // local path in the image bean.
        image.setContent("{\"w\":10,\"h\":20}");
        MessageImageBean imageBean = new MessageImageBean();
        imageBean.setImagePath("/sd/a.jpg");
        image.setImageBean(imageBean);
        ChatDBManager.addMessage(image);

        assertTrue(ChatDBManager.updateSendStatus("img", SESSION, 3));
        imageBean.setBigImageUrl("http://127.0.0.1/f/1");
        // The addition built from the bean must store the new big image URL while keeping the path
        // that was set earlier.
        assertTrue(ChatDBManager.updateAddition("img", SESSION,
                com.solvotec.tnim.util.BeanTransformUtil.buildAddition(image)));
        ChatMessageBean got = ChatDBManager.getMessage(SESSION, "img");
        assertEquals(3, got.getSendStatus());
        assertEquals("/sd/a.jpg", got.getImageBean().getImagePath());
        assertEquals("http://127.0.0.1/f/1", got.getImageBean().getBigImageUrl());
        // The height of 20 comes from the content JSON, not from the bean.
        assertEquals(Integer.valueOf(20), got.getImageBean().getImageHeigh());
        // A null session searches across all sessions; with true the image is found, and with
        // false the same query finds nothing.
        assertEquals(1, ChatDBManager.getMessagesByType(null, 3, true).size());
        assertTrue(ChatDBManager.getMessagesByType(null, 3, false).isEmpty());

        assertTrue(ChatDBManager.updateContent("img", SESSION, "{\"w\":30}"));
        // Replacing the content re-derives the image width from the new JSON.
        assertEquals(Integer.valueOf(30), ChatDBManager.getMessage(SESSION, "img").getImageBean().getImageWidth());
        // Updating an unknown message id returns false.
        assertFalse(ChatDBManager.updateSendStatus("nope", SESSION, 2));
        image.setSendStatus(2);
        ChatDBManager.updateMessage(image);
        assertEquals(2, ChatDBManager.getMessage(SESSION, "img").getSendStatus());
    }

    @Test
    public void softDeleteHidesForGoodRealDeleteForgets() {
        ChatDBManager.addMessage(text("a", 1, false, "a"));
        ChatDBManager.addMessage(text("b", 2, false, "b"));
        // A soft delete (false) keeps the id hidden even after it is added again, while a real
        // delete (true) lets the same id be stored once more.
        assertTrue(ChatDBManager.deleteMessage(SESSION, "a", false));
        ChatDBManager.addMessage(text("a", 1, false, "a"));
        assertNull(ChatDBManager.getMessage(SESSION, "a"));
        assertTrue(ChatDBManager.deleteMessage(SESSION, "b", true));
        ChatDBManager.addMessage(text("b", 2, false, "b"));
        assertEquals("b", ChatDBManager.getMessage(SESSION, "b").getMsgId());

        // Once the session is cleared, getMessages returns null rather than an empty list.
        assertTrue(ChatDBManager.clearMessages(SESSION));
        assertNull(ChatDBManager.getMessages(SESSION, 0, 15));
    }

    @Test
    public void storeIsPerUserAndKeptAcrossLogins() {
        String user = UUID.randomUUID().toString();
        // Ends the setUp login so this test controls which user is logged in.
        ChatManager.getInstance().destroy();
        login(user);
        ChatMessageBean kept = text("kept", 1, false, "x");
        ChatDBManager.addMessage(kept);
        ChatManager.getInstance().destroy();
        // With no store open, reads give null, updateMessage changes nothing, and addMessage
        // returns false.
        assertNull(ChatDBManager.getMessage(SESSION, "kept"));
        kept.setContent("changed after logout");
        ChatDBManager.updateMessage(kept);
        assertFalse(ChatDBManager.addMessage(text("refused", 2, false, "x")));

        login("someone-else");
        // A different user gets a separate store.
        assertNull(ChatDBManager.getMessage(SESSION, "kept"));
        ChatManager.getInstance().destroy();
        login(user);
        // The content is still "x", which proves the update made while logged out was dropped.
        assertEquals("{\"text\":\"x\"}", ChatDBManager.getMessage(SESSION, "kept").getContent());
    }
}
