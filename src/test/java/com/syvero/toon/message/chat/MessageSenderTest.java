package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNAppInfo;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.bean.PluginMapLocationBean;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.syvero.toon.message.moudle.bean.ShareContentBean;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** MessageSender: every kind of message goes out through the IM link, and the sender's rules block. */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    static final String ME = "f_me";
    static final String BOB = "f_bob";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", ME, "Me", "1");
        server.contacts.addFriend(ME, BOB, "Bob", "", "");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    private static String file(String name, String text) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), text.getBytes());
        return f.getAbsolutePath();
    }

    private JsonObject content(int index) {
        return JsonParser.parseString(server.im.sentMessages().get(index).get("content").getAsString()).getAsJsonObject();
    }

    @Test
    public void everyKindGoesOutAndAttachmentsAreUploadedFirst() throws Exception {
        MessageSender sender = new MessageSender();
        sender.setSendInfo(52, ME, BOB);
        sender.sendImg(file("p.jpg", "jpeg bytes"), null, null, 40, 30, false);
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 1);
        sender.sendVoice(file("v.amr", "amr bytes"), null, 3);
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 2);
        MessageFileBean doc = new MessageFileBean();
        doc.setLocalPath(file("a.pdf", "%PDF"));
        doc.setTitle("a.pdf");
        doc.setSize(4);
        sender.sendFiles(Collections.singletonList(doc));
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 3);
        sender.sendVideo(file("c.mp4", "mp4 bytes"), file("c.jpg", "pic"), null, 5, 64, 48);
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 4);
        TNPFeed card = new TNPFeed();
        card.setFeedId("c_ann");
        card.setTitle("Ann");
        sender.sendCard(card);
        PluginMapLocationBean where = new PluginMapLocationBean();
        where.setUrl("http://map.example/p.png");
        where.setContent("Main St 1");
        where.setLocation("Office");
        where.setLatitude(39.9);
        where.setLongitude(116.4);
        sender.sendLocation(where);
        ShareContentBean share = new ShareContentBean();
        share.setShareTitle("News");
        share.setShareUrl("http://news.example/1");
        sender.sendShare(share);
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 7);

        int[] types = new int[7];
        for (int i = 0; i < 7; i++) {
            types[i] = server.im.sentMessages().get(i).get("contentType").getAsInt();
            assertTrue(i + " uploaded", i > 3 || content(i).get("url").getAsString().startsWith("http"));
        }
        assertEquals("[3, 2, 14, 10, 4, 5, 15]", java.util.Arrays.toString(types));
        assertTrue(server.im.fileCount() >= 4);
        assertEquals("Ann", content(4).get("nick").getAsString());
        assertEquals("Office", content(5).get("title").getAsString());
        assertEquals("http://news.example/1", content(6).get("shareUrl").getAsString());
    }

    @Test
    public void rulesBlockWithAReminderOrNotAtAll() throws Exception {
        // No card of mine: blocked, and nothing is stored.
        MessageSender sender = new MessageSender();
        sender.setSendInfo(52, "f_notmine", BOB);
        List<ChatMessageBean> shown = sender.sendText("hi");
        assertEquals(3, shown.get(0).getSendStatus());
        assertEquals("名片不存在", shown.get(1).getBodyContentBean().getText());
        assertEquals(null, ChatDBManager.getMessage(shown.get(0).getTalker() + "_f_notmine", shown.get(0).getMsgId()));

        // A group I am not in: blocked with its reminder; once a member, it goes out.
        sender = new MessageSender();
        sender.setSendInfo(53, ME, "gc_7");
        shown = sender.sendText("hello group");
        assertEquals("你已不在该群,请先加入该群", shown.get(1).getBodyContentBean().getText());
        TNPFeedGroupChatMember me = new TNPFeedGroupChatMember();
        me.setGroupChatId(7);
        me.setFeedId(ME);
        me.setUserId("u_me");
        List<TNPFeedGroupChatMember> members = new ArrayList<>();
        members.add(me);
        ChatDBManager.updateGroupChatMembers(members);
        // An animated emoji sent again without its image bean is judged by the new membership:
        // no "not in the group" reminder.
        ChatMessageBean gif = new ChatMessageBean();
        gif.setMsgType(12);
        gif.setBodyContentBean(new MessageBodyContentBean());
        gif.getBodyContentBean().setUrl("http://emoji.example/smile.gif");
        assertEquals(1, sender.sendMessage(gif).size());
        shown = sender.sendText("hello group");
        assertEquals(1, shown.size());
        assertEquals(1, shown.get(0).getSendStatus());

        // An app chat needs an auto-reply session.
        sender = new MessageSender();
        sender.setSendInfo(51, ME, "a_help");
        assertEquals(2, sender.sendText("help?").size());
        CTNAppInfo app = new CTNAppInfo();
        app.setFeedId("a_help");
        app.setChatFlag(1);
        ArrayList<CTNAppInfo> apps = new ArrayList<>();
        apps.add(app);
        ChatDBManager.addAppInfos(apps);
        assertEquals(1, sender.sendText("help?").size());
        IMStartTest.waitFor(() -> server.im.sentMessages().size() == 3);
        assertEquals(12, server.im.sentMessages().get(0).get("contentType").getAsInt());
        assertEquals(53, server.im.sentMessages().get(1).get("type").getAsInt());
        assertEquals(51, server.im.sentMessages().get(2).get("type").getAsInt());
    }
}
