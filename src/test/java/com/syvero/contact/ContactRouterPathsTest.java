/*
 * Exercises router and provider paths of the contact, card and company modules against the server
 * from StandInServer. setUp creates my two cards f_me and f_me2, both friends with Bob, and
 * requires ContactStore.sync to succeed, so the local store starts with Bob as a contact. One test
 * removes Bob's card on the server and waits for the local store to drop him; another checks the
 * aspect values the card router reports; the last reads company organizations and staff cards.
 */
package com.syvero.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.solvotec.im.service.IMStartTest;
import com.syvero.contact.model.ContactStore;
import com.syvero.content.router.CardModuleRouter;
import com.syvero.doorguard.common.DGCommonProvider;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toon.router.provider.company.OrgCardEntity;
import com.syvero.toon.router.provider.company.StaffCardEntity;
import com.syvero.topline.util.ToplineBannerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** contactProvider /deleteContact, feedProvider /deleteFeedByFeedId, feedCardProvider /getAspect, companyProvider. */
@RunWith(RobolectricTestRunner.class)
public class ContactRouterPathsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u_me", "f_me", "Me", "1");
        server.contacts.addCard("u_bob", "f_bob", "Bob", "1");
        server.contacts.addFriend("f_me", "f_bob", "Bob", "", "");
        // Bob is also a friend of my second card.
        server.contacts.addCard("u_me", "f_me2", "Me too", "1");
        server.contacts.addFriend("f_me2", "f_bob", "Bob", "", "");
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        // The tests read ContactStore directly, so a failed sync would leave them checking an
        // empty store.
        assertTrue(ContactStore.getInstance().sync());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTalkerWhoseCardIsGoneLeavesTheContacts() throws Exception {
        // Confirms Bob is stored under my second card before the server loses his card.
        assertNotNull(ContactStore.getInstance().getContactFeed("f_me2", "f_bob"));
        server.contacts.removeCard("f_bob");
        // Setting the send info for a one-to-one chat (type 52) with Bob leads the app to notice
        // his card is gone; the wait below polls until the store's feed for f_bob is null.
        new MessageSender().setSendInfo(52, "f_me", "f_bob");
        IMStartTest.waitFor(() -> ContactStore.getInstance().getFeed("f_bob") == null);
        assertNull(ContactStore.getInstance().getContactFeed("f_me", "f_bob"));

        // Already gone: the contact module answers that there was nothing to drop.
        Map<String, Object> params = new HashMap<>();
        params.put("myFeedId", "f_me");
        params.put("friendFeedId", "f_bob");
        // The router returns a result whose value is Boolean.FALSE here, since the contact was
        // already removed.
        assertEquals(Boolean.FALSE, AndroidRouter.open("toon", "contactProvider", "/deleteContact", params).getValue());
    }

    @Test
    public void aspectFollowsTheCardsTheAppHolds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new ToplineBannerUtil().openToonProtocol(activity, "toon://headline/open", "f_me");
        OpenAppInfo info = (OpenAppInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("openAppInfo");
        // The headline protocol opened with f_me passes aspect "1" in the OpenAppInfo of the
        // started activity.
        assertEquals("1", info.aspect);

        CardModuleRouter cards = new CardModuleRouter();
        // The aspect depends on the pair: 2 for my friend f_bob, 3 for f_zed whom no card knows, 0
        // when the first feed, f_bob, is not one of my cards.
        assertEquals(2, cards.getAspect("f_me", "f_bob"));
        assertEquals(3, cards.getAspect("f_me", "f_zed"));
        assertEquals(0, cards.getAspect("f_bob", "f_me"));
    }

    @Test
    public void companyCardsComeFromTheCardsCompany() {
        // These cards are added after setUp's sync, so the provider answers below come from data
        // created in this test.
        server.contacts.addCard("u_me", "f_staff", "Me at Acme", "3");
        server.contacts.addCard("u_org", "f_acme", "Acme", "2");
        server.contacts.addCard("u_bob", "f_bob_staff", "Bob at Acme", "3");
        for (String feedId : new String[]{"f_staff", "f_acme", "f_bob_staff"}) {
            server.contacts.setCompany(feedId, "acme");
        }
        List<OrgCardEntity> orgs = DGCommonProvider.getListOrgCard("f_staff").toList().toBlocking().single();
        assertEquals(1, orgs.size());
        assertEquals("Acme", orgs.get(0).getTitle());
        List<StaffCardEntity> staff = DGCommonProvider.getListStaffCard("f_acme").toList().toBlocking().single();
        assertEquals(2, staff.size());
        // Of the two staff cards at Acme, Bob's is at index 1, which leaves f_staff, added before
        // it, at index 0.
        assertEquals("f_bob_staff", staff.get(1).getFeedId());
        // A card in no company has none.
        assertEquals(0, (int) DGCommonProvider.getListStaffCard("f_me").count().toBlocking().single());
    }
}
