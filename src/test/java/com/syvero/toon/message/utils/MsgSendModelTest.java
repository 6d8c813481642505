/*
 * Sends text and file messages through MsgSendModel over the TMTP link of a local server. It
 * checks what reaches the registered OnMsgSendListener, what the chat store holds afterwards and
 * what the server received. The listener is registered in setUp after the link starts and removed
 * in tearDown before the link and server stop. Link results go to results, and local send results
 * go to local, keyed by message id.
 */
package com.syvero.toon.message.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.im.service.OnMsgSendListener;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;
import com.syvero.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Sending through MsgSendModel over the IM link of the stand-in server, and the result fan-out. */
@RunWith(RobolectricTestRunner.class)
public class MsgSendModelTest {

    static final String ME = "f_me";
    static final String YOU = "f_you";
    /**
     * Session id for chat type 52 between f_me and f_you; ChatAttachmentManagerTest uses it too.
     */
    static final String SESSION = ChatUtil.getSession(52, ME, YOU);

    private StandInServer server;
    /**
     * Key "<session>/<msgId>/<seq>" mapped to the result code; 0 is the success value in the
     * checks below.
     */
    private final Map<String, Integer> results = new ConcurrentHashMap<>();
    private final Map<String, Integer> local = new ConcurrentHashMap<>();
    private final OnMsgSendListener listener = new OnMsgSendListener() {
        @Override
        public void onSendResult(String sessionId, String msgId, long seq, int result) {
            results.put(sessionId + "/" + msgId + "/" + seq, result);
        }

        @Override
        public void onLocalSendResult(String msgId, int status) {
            local.put(msgId, status);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
        MsgSendModel.getInstance().registerMessageSendListener(listener);
    }

    @After
    public void tearDown() {
        MsgSendModel.getInstance().unRegisterMessageSendListener(listener);
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    /**
     * Package-private so ChatAttachmentManagerTest can build the same beans; the content JSON and
     * the push info both read hello.
     */
    static ChatMessageBean bean(String msgId, int msgType) {
        ChatMessageBean b = new ChatMessageBean();
        b.setMsgId(msgId);
        b.setMsgType(msgType);
        b.setChatType(52);
        b.setMyFeedId(ME);
        b.setFeedId(ME);
        b.setTalker(YOU);
        b.setToUserId("u_you");
        b.setIsMySend(1);
        b.setContent("{\"text\":\"hello\"}");
        b.setPushInfo("hello");
        return b;
    }

    @Test
    public void textIsAckedWithItsSeqAndMarkedSent() throws Exception {
        // Sequence ids follow send order: m1 gets 1 and m2 gets 2, as the result keys show.
        MsgSendModel.getInstance().sendMessage(bean("m1", 1));
        MsgSendModel.getInstance().sendMessage(bean("m2", 1));
        IMStartTest.waitFor(() -> results.size() == 2);
        assertEquals(Integer.valueOf(0), results.get(SESSION + "/m1/1"));
        assertEquals(Integer.valueOf(0), results.get(SESSION + "/m2/2"));
        ChatMessageBean stored = ChatDBManager.getMessage(SESSION, "m2");
        // After the ack, the stored message has send status 2 and carries the seq from the ack.
        assertEquals(2, stored.getSendStatus());
        assertEquals(2, stored.getSeqId());
        assertEquals("hello", ChatDBManager.getSession(SESSION).getLastMsg());
        List<JsonObject> sent = server.im.sentMessages();
        // The link sends the user id given to initTMTP as fromClientId, and passes the content
        // string through unchanged.
        assertEquals("u_me", sent.get(0).get("fromClientId").getAsString());
        assertEquals("{\"text\":\"hello\"}", sent.get(0).get("content").getAsString());
    }

    @Test
    public void failuresMarkTheMessageFailed() throws Exception {
        // An attachment whose file is missing fails before the link: stored as failed (3).
        ChatMessageBean file = bean("f1", 14);
        MessageFileBean fileBean = new MessageFileBean();
        fileBean.setLocalPath("/nonexistent/a.pdf");
        fileBean.setTitle("a.pdf");
        file.setFileBean(fileBean);
        // The missing file is found before anything reaches the server, so only onLocalSendResult
        // fires for f1.
        MsgSendModel.getInstance().sendMessage(file);
        IMStartTest.waitFor(() -> local.containsKey("f1"));
        assertEquals(Integer.valueOf(3), local.get("f1"));
        IMStartTest.waitFor(() -> ChatDBManager.getMessage(SESSION, "f1").getSendStatus() == 3);
        // The session's last message becomes a file placeholder, not the file's title.
        assertEquals("[文件]", ChatDBManager.getSession(SESSION).getLastMsg());

        // A text the link cannot take: the listeners hear a non-zero result.
        server.stop();
        MsgSendModel.getInstance().sendMessage(bean("m3", 1));
        // results is still empty at this point because f1 never got a link result, so a size of
        // one means m3's answer has arrived.
        IMStartTest.waitFor(() -> results.size() == 1);
        // The failed send reports -1 with seq 0, since no seq was assigned. The stored status
        // becomes 3, the same failed state as f1.
        assertEquals(Integer.valueOf(-1), results.get(SESSION + "/m3/0"));
        assertEquals(3, ChatDBManager.getMessage(SESSION, "m3").getSendStatus());
    }
}
