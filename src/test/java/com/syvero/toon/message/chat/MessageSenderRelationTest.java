package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.utils.MessageSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The relations the friend's card keeps on the contact server: blacklist blocks, mute turns push off. */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderRelationTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", "f_me", "Me", "1");
        server.contacts.addFriend("f_me", "f_bob", "Bob", "", "");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    @Test
    public void blacklistedByTheFriendIsBlockedAndMutedGoesOutWithoutPush() throws Exception {
        server.contacts.setRelation("f_bob", "f_me", 1, 1);
        MessageSender sender = new MessageSender();
        sender.setSendInfo(52, "f_me", "f_bob");
        List<ChatMessageBean> shown = sender.sendText("hi");
        assertEquals(2, shown.size());
        assertEquals(3, shown.get(0).getSendStatus());
        assertEquals("消息已发出,但被对方拒收了。", shown.get(1).getBodyContentBean().getText());

        // Off the blacklist but muted: it goes out without push.
        server.contacts.setRelation("f_bob", "f_me", 1, 0);
        server.contacts.setRelation("f_bob", "f_me", 2, 2);
        sender = new MessageSender();
        sender.setSendInfo(52, "f_me", "f_bob");
        shown = sender.sendText("hi again");
        assertEquals(1, shown.size());
        assertFalse(shown.get(0).isPush());
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 1);

        // Not muted: it is pushed.
        server.contacts.setRelation("f_bob", "f_me", 2, 0);
        sender = new MessageSender();
        sender.setSendInfo(52, "f_me", "f_bob");
        assertTrue(sender.sendText("hi third").get(0).isPush());
    }
}
