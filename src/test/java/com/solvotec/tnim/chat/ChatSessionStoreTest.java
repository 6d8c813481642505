/*
 * Tests the session, app-info and group-chat tables of the chat store through ChatDBManager,
 * reusing the login, sample ids and message builder from ChatDBManagerTest. Each test opens the
 * store for a new random user and closes it afterwards, so every table starts empty. The tests
 * show that incoming messages drive unread counts, that session lists are filtered by owner feed
 * and type, and that deleting a group also removes its members.
 */
package com.solvotec.tnim.chat;

import static com.solvotec.tnim.chat.ChatDBManagerTest.ME;
import static com.solvotec.tnim.chat.ChatDBManagerTest.SESSION;
import static com.solvotec.tnim.chat.ChatDBManagerTest.YOU;
import static com.solvotec.tnim.chat.ChatDBManagerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.tnim.session.CTNAppInfo;
import com.solvotec.tnim.session.CTNSession;
import com.syvero.toon.message.chat.bean.TNPFeedGroupChatMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/** Sessions, app info and groups of the chat store through ChatDBManager. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionStoreTest {

    @Before
    public void setUp() {
        ChatDBManagerTest.login(UUID.randomUUID().toString());
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().destroy();
    }

    /**
     * Builds a session owned by ME; type is the chat type as the store uses it, 52 for the sample
     * messages' session.
     */
    private static CTNSession session(String id, String talker, int type) {
        CTNSession s = new CTNSession();
        s.setSessionId(id);
        s.setMyFeedId(ME);
        s.setTalker(talker);
        s.setType(type);
        return s;
    }

    @Test
    public void incomingMessagesCountAsUnreadUntilRead() {
        ChatDBManager.addSession(session(SESSION, YOU, 52));
        ChatDBManager.addMessage(text("in1", 1, false, "a"));
        ChatDBManager.addMessage(text("in2", 2, false, "b"));
        // in2 is added twice but counted once, and the sent message "out" does not count, so the
        // unread count is 2.
        ChatDBManager.addMessage(text("in2", 2, false, "b"));
        ChatDBManager.addMessage(text("out", 0, true, "c"));
        assertEquals(2, ChatDBManager.getSessionUnreadCount(SESSION));
        // Unread counts are summed over the sessions owned by the given feed; an unknown feed
        // gives 0.
        assertEquals(2, ChatDBManager.getUnreadCountWithFeed(ME));
        assertEquals(0, ChatDBManager.getUnreadCountWithFeed("f_other"));

        ChatDBManager.clearUnreadCountBySessionId(SESSION);
        assertEquals(0, ChatDBManager.getSessionUnreadCount(SESSION));
        // Marking the session unread again counts as 1 in the total across all feeds, which is
        // what null selects.
        assertTrue(ChatDBManager.setSessionReadStatus(SESSION, false));
        assertEquals(1, ChatDBManager.getUnreadCountWithFeed(null));
        ChatDBManager.clearAllUnreadCount();
        assertEquals(0, ChatDBManager.getUnreadCountWithFeed(ME));
    }

    @Test
    public void listsNewestFirstAndKeepsDraftTitleAndMute() {
        CTNSession old = session("gc_7", "gc_7", 53);
        // Given an early lastTime so that it sorts behind the session updated below.
        old.setLastTime(100);
        ChatDBManager.addSession(old);
        ChatDBManager.addSession(session(SESSION, YOU, 52));
        ChatDBManager.addSession(session("notice_1", "app", 1));
        ChatDBManager.updateSessionContent(SESSION, "hello");

        // updateSessionContent made SESSION the newest, so it heads the list; a null owner lists
        // all three sessions.
        assertEquals(SESSION, ChatDBManager.getSessionList(ME).get(0).getSessionId());
        assertEquals(3, ChatDBManager.getSessionList(null).size());
        // The type-1 session is left out as a notice, leaving 2.
        assertEquals(2, ChatDBManager.getSessionListWithoutNotice(ME).size());
        assertTrue(ChatDBManager.getSessionList("f_other").isEmpty());

        ChatDBManager.setDraft(SESSION, "draft");
        ChatDBManager.updateSessionTitleAndImage(SESSION, "You", "av1");
        // Mute is set by owner and talker, not by session id.
        ChatDBManager.updateDisturbStatus(ME, YOU, 1);
        CTNSession got = ChatDBManager.getSession(SESSION);
        assertEquals("draft", got.getDraft());
        // The draft and title updates leave the last message from updateSessionContent in place.
        assertEquals("hello", got.getLastMsg());
        assertEquals("You", got.getTitle());
        assertEquals(1, got.getDisturbStatus());

        assertTrue(ChatDBManager.deleteSession(SESSION));
        assertNull(ChatDBManager.getSession(SESSION));
    }

    @Test
    public void autoReplyNeedsAppTypeAndSecretaryFlag() {
        CTNAppInfo secretary = new CTNAppInfo();
        secretary.setFeedId("app_1");
        secretary.setAppTitle("Secretary");
        secretary.setChatFlag(1);
        CTNAppInfo plain = new CTNAppInfo();
        plain.setFeedId("app_2");
        assertTrue(ChatDBManager.addAppInfos(new ArrayList<>(Arrays.asList(secretary, plain))));

        assertEquals("Secretary", ChatDBManager.getAppInfo("app_1").getAppTitle());
        // Auto reply needs both chatFlag 1 and chat type 51: the same app with type 52, app_2
        // without the flag, and the unknown app_3 all give false.
        assertTrue(ChatDBManager.isAutoReplySession("app_1", 51));
        assertFalse(ChatDBManager.isAutoReplySession("app_1", 52));
        assertFalse(ChatDBManager.isAutoReplySession("app_2", 51));
        assertFalse(ChatDBManager.isAutoReplySession("app_3", 51));
    }

    @Test
    public void groupsAndTheirMembers() {
        TNPFeedGroupChat group = new TNPFeedGroupChat();
        group.setGroupChatId(7);
        group.setMyFeedId(ME);
        group.setGroupName("Team");
        // The group is added and then updated by its id; id 8 was never added, so updating it
        // returns false.
        assertTrue(ChatDBManager.addGroupChatDes(group));
        group.setGroupName("Team 2");
        assertTrue(ChatDBManager.updateGroupChatDes(group));
        assertEquals("Team 2", ChatDBManager.getGroupChatInfo(7).getGroupName());
        assertEquals(1, ChatDBManager.getGroupInfos(ME).size());
        TNPFeedGroupChat unknown = new TNPFeedGroupChat();
        unknown.setGroupChatId(8);
        assertFalse(ChatDBManager.updateGroupChatDes(unknown));

        // Members are spread over groups 7 and 9, so group 7 counts 2 members and YOU belongs to 2
        // groups.
        assertTrue(ChatDBManager.updateGroupChatMembers(Arrays.asList(member(7, ME), member(7, YOU), member(9, YOU))));
        assertEquals(2, ChatDBManager.getGroupChatMemberCount(7));
        assertEquals(2, ChatDBManager.getGroupMembersWithFeedId(YOU).size());
        assertTrue(ChatDBManager.deleteGroupMember(7, YOU));
        // Once YOU is removed, ME is the first and only member left in group 7.
        assertEquals(ME, ChatDBManager.getGroupChatMembers(7).get(0).getFeedId());

        // Deleting the group removes its members as well, so the member count drops to 0.
        ChatDBManager.deleteGroupChatDes(7);
        assertNull(ChatDBManager.getGroupChatInfo(7));
        assertEquals(0, ChatDBManager.getGroupChatMemberCount(7));
    }

    private static TNPFeedGroupChatMember member(long group, String feedId) {
        TNPFeedGroupChatMember m = new TNPFeedGroupChatMember();
        m.setGroupChatId(group);
        m.setFeedId(feedId);
        return m;
    }
}
