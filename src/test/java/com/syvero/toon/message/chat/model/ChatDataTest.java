/*
 * Works against the chat store, which ChatManager sets up for user u_me before each test and
 * destroys after it. One test fills ChatRebotModel with replies from one talker and reads them
 * back in pages. The other writes messages through ChatDBManager and adds their sessions through
 * BusinessNoticeModel, then checks how ChatBaseModel and ChatModel remove messages and sessions.
 * The bean helper gives every message a body whose text is its own id.
 */
package com.syvero.toon.message.chat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.chat.ChatManager;
import com.solvotec.tnim.comm.TNConfiguration;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The robot store (ChatRebotModel) and deleting/clearing chat data (ChatBaseModel, ChatModel). */
@RunWith(RobolectricTestRunner.class)
public class ChatDataTest {

    static final String ME = "f_me";
    static final String YOU = "f_you";
    static final String ZED = "f_zed";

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
     * Feed id and talker both take the talker argument, the push info equals the message id and
     * the send status is 2.
     */
    private static ChatMessageBean bean(int chatType, String myFeedId, String talker, String msgId, long seq) {
        ChatMessageBean b = new ChatMessageBean();
        b.setMsgId(msgId);
        b.setSeqId(seq);
        b.setChatType(chatType);
        b.setMsgType(1);
        b.setMyFeedId(myFeedId);
        b.setFeedId(talker);
        b.setTalker(talker);
        b.setSendStatus(2);
        b.setPushInfo(msgId);
        b.setContent("{\"text\":\"" + msgId + "\"}");
        return b;
    }

    @Test
    public void robotStoreKeepsRepliesByTalkerAndPages() {
        ChatRebotModel robot = new ChatRebotModel();
        for (int i = 1; i <= 3; i++) {
            // Chat type 51 with talker r_bot; the sequence ids 1 to 3 follow the insert order.
            assertTrue(robot.addRebotMsg(bean(51, null, "r_bot", "r" + i, i)));
        }
        assertFalse(robot.addRebotMsg(bean(51, null, "", "r9", 9)));
        assertFalse(robot.addRebotMsg(null));

        // A count of 0 returns every stored reply, oldest first.
        List<ChatMessageBean> all = robot.getChatRebotMessages("r_bot", 0, 0);
        assertEquals(3, all.size());
        assertEquals("r1", all.get(0).getMsgId());
        // Start 0 with count 2 gives r1 and r2; start 2 with count 15 leaves only r3, since three
        // replies were stored.
        List<ChatMessageBean> page = robot.getChatRebotMessages("r_bot", 0, 2);
        assertEquals(2, page.size());
        assertEquals("r3", page.get(1).getMsgId());
        assertEquals(1, robot.getChatRebotMessages("r_bot", 2, 15).size());
        // An empty talker gives null rather than an empty list.
        assertNull(robot.getChatRebotMessages("", 0, 15));
        // Another robot's session holds none of them.
        assertNull(robot.getChatRebotMessages("r_other", 0, 15));
    }

    @Test
    public void deleteMarksOrRemovesAndDeleteChatInfoClearsSessions() {
        // Session ids come from ChatUtil.getSession with the chat type and both feed ids; you and
        // zed share ME but differ in talker.
        String you = ChatUtil.getSession(52, ME, YOU);
        String zed = ChatUtil.getSession(52, ME, ZED);
        BusinessNoticeModel sessions = new BusinessNoticeModel();
        for (ChatMessageBean b : new ChatMessageBean[]{bean(52, ME, YOU, "a1", 1), bean(52, ME, YOU, "a2", 2),
                bean(52, ME, YOU, "a3", 3), bean(52, ME, ZED, "z1", 1)}) {
            assertTrue(ChatDBManager.addMessage(b));
            // Each message also gets a session row, so deleteChatInfo below has sessions to
            // remove.
            sessions.addSession(b);
        }

        // A delete only marks the message: a re-sync does not bring it back; a real delete does.
        ChatBaseModel base = new ChatBaseModel();
        base.deleteChatMessage(bean(52, ME, YOU, "a1", 1));
        base.realDeleteChatMessage(bean(52, ME, YOU, "a2", 2));
        assertNull(ChatDBManager.getMessage(you, "a1"));
        assertNull(ChatDBManager.getMessage(you, "a2"));
        // Adding both ids back stands for a re-sync of the same messages.
        ChatDBManager.addMessage(bean(52, ME, YOU, "a1", 1));
        ChatDBManager.addMessage(bean(52, ME, YOU, "a2", 2));
        assertNull(ChatDBManager.getMessage(you, "a1"));
        assertNotNull(ChatDBManager.getMessage(you, "a2"));

        ChatModel chat = new ChatModel();
        // Without an own feed nothing is deleted.
        chat.deleteChatInfo(52, YOU, "-1");
        assertNotNull(ChatDBManager.getMessage(you, "a3"));
        // Both ids: that one session and its messages go; the other chat stays.
        chat.deleteChatInfo(52, YOU, ME);
        assertNull(ChatDBManager.getMessage(you, "a3"));
        assertNull(ChatDBManager.getSession(you));
        // z1 and its session survive because that delete named only the YOU talker.
        assertNotNull(ChatDBManager.getMessage(zed, "z1"));
        assertNotNull(ChatDBManager.getSession(zed));
        // Only the own feed: the messages of every session of the feed are cleared.
        chat.deleteChatInfo(52, "", ME);
        assertNull(ChatDBManager.getMessage(zed, "z1"));
    }
}
