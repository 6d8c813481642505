package com.syvero.doorguard.common;

import static org.junit.Assert.assertEquals;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The door guard's look-ups through feedCardProvider, contactProvider and basicProvider. */
@RunWith(RobolectricTestRunner.class)
public class DGLookUpsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u1", "c1", "张三", "1");
        server.contacts.addCard("u1", "c2", "安居物业", "2");
        server.contacts.addFriend("c1", "f1", "李四", "", null);
        SharedPreferencesUtil.getInstance().putUserId("u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardsAndFriendsComeFromTheCardHolder() {
        List<TNPFeed> personal = DGCommonProvider.getMyCardsByType("1");
        assertEquals(1, personal.size());
        assertEquals("c1", personal.get(0).getFeedId());
        assertEquals("1", DGCommonProvider.getCardType("c1", null));

        List<TNPFeed> friends = DGCommonProvider.getFriendByMyFeedId("c1");
        assertEquals(1, friends.size());
        assertEquals("李四", friends.get(0).getTitle());
        assertEquals(0, DGCommonProvider.getFriendByMyFeedId("c2").size());

        List<TNPFeed> sorted = DGCommonProvider.getAllMyCards(true);
        assertEquals("安居物业", sorted.get(0).getTitle());
        assertEquals("张三", sorted.get(1).getTitle());
    }
}
