/*
 * Robolectric tests for DGCommonProvider's look-ups, run against a StandInServer that setUp seeds
 * with cards for users u1, u2 and u3. Current user u1 owns c1 of type "1" and c2 of type "2", c1
 * has friend f1 owned by u2, and x1 belongs to u3. The tests check card, friend, user-id and
 * colleague look-ups. They wait on asynchronous feed fetches with awaitResults, which polls the
 * main looper. They also follow the location picker from openLocation to its result intent.
 * tearDown stops the server, so each test starts from the seeded data only.
 */
package com.syvero.doorguard.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.syvero.map.view.LocationMapActivity;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The door guard's look-ups through feedCardProvider, feedProvider, contactProvider,
 * companyContactProvider and basicProvider, and the location picker of mapProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class DGLookUpsTest {

    /**
     * A new server is started and seeded before every test and stopped after it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u1", "c1", "张三", "1");
        server.contacts.addCard("u1", "c2", "安居物业", "2");
        server.contacts.addFriend("c1", "f1", "李四", "", null);
        server.contacts.addCard("u2", "f1", "李四", "1");
        server.contacts.addCard("u3", "x1", "赵六", "1");
        // The stored user id makes u1's cards the "my cards" for every look-up below.
        SharedPreferencesUtil.getInstance().putUserId("u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardsAndFriendsComeFromTheCardHolder() {
        // Only c1 matches type "1" among u1's two cards.
        List<TNPFeed> personal = DGCommonProvider.getMyCardsByType("1");
        assertEquals(1, personal.size());
        assertEquals("c1", personal.get(0).getFeedId());
        assertEquals("1", DGCommonProvider.getCardType("c1", null));

        List<TNPFeed> friends = DGCommonProvider.getFriendByMyFeedId("c1");
        assertEquals(1, friends.size());
        assertEquals("李四", friends.get(0).getTitle());
        // A card with no friends gives an empty list, not null.
        assertEquals(0, DGCommonProvider.getFriendByMyFeedId("c2").size());

        // With true, the cards come back as 安居物业 then 张三, the reverse of the order they were
        // added.
        List<TNPFeed> sorted = DGCommonProvider.getAllMyCards(true);
        assertEquals("安居物业", sorted.get(0).getTitle());
        assertEquals("张三", sorted.get(1).getTitle());
    }

    @Test
    public void userIdsColleaguesAndObtainedFeeds() throws Exception {
        assertEquals("u1", DGCommonProvider.getUserIdById("c1"));
        assertEquals("u2", DGCommonProvider.getUserIdById("f1"));
        // An unknown feed id gives an empty string, not null.
        assertEquals("", DGCommonProvider.getUserIdById("nobody"));

        server.contacts.addCard("u1", "s1", "张三(安居)", "3");
        server.contacts.addCard("u2", "s2", "王五", "3");
        server.contacts.addCard("u3", "s3", "钱七", "3");
        server.contacts.setCompany("s1", "k1");
        server.contacts.setCompany("s2", "k1");
        server.contacts.setCompany("s3", "k2");
        // s1 and s2 share company k1, while s3 is in k2, so s1's only colleague is 王五; s1 itself
        // is not listed.
        List<TNPFeed> colleagues = DGCommonProvider.getColleaguesByMyFeedId("s1");
        assertEquals(1, colleagues.size());
        assertEquals("王五", colleagues.get(0).getTitle());
        // c1 has no company set, so it has no colleagues.
        assertEquals(0, DGCommonProvider.getColleaguesByMyFeedId("c1").size());

        // Known locally (f1) or only to the card server (x1); unknown ids are left out.
        final List<Object> got = new ArrayList<>();
        DGCommonProvider.obtainFeedList(Arrays.asList("x1", "nobody", "f1"), new Listener(got));
        // Each call is awaited on its own, so got.get(0) is the list and got.get(1) is the
        // failure.
        awaitResults(got, 1);
        DGCommonProvider.obtainFeed("nobody", new Listener(got));
        awaitResults(got, 2);
        List<TNPFeed> feeds = (List<TNPFeed>) got.get(0);
        assertEquals(2, feeds.size());
        // The results follow the request order with "nobody" dropped: x1 from the card server
        // first, then f1.
        assertEquals("赵六", feeds.get(0).getTitle());
        assertEquals("u3", feeds.get(0).getUserId());
        assertEquals("李四", feeds.get(1).getTitle());
        // Fetching one unknown id reports onFail with code -1.
        assertEquals("fail -1", got.get(1));
    }

    @Test
    public void openLocationReturnsThePickedPosition() {
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        LocationManager manager = (LocationManager) caller.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.82);
        here.setLongitude(117.23);
        // The fix is simulated before the picker opens; the test sets only the address, so the
        // coordinates in the result must come from this fix.
        shadowOf(manager).simulateLocation(here);

        // 501 is the request code of the started intent, and 2 comes back in the result as
        // EXTRA_ENTER_TYPE.
        DGCommonProvider.openLocation(caller, 2, 501);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(501, started.requestCode);
        // The picker is built from the captured intent, so it receives the extras openLocation
        // set.
        LocationMapActivity picker = Robolectric.buildActivity(LocationMapActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(com.syvero.toon.R.id.map_location_address)).setText("合肥市政务区");
        picker.findViewById(com.syvero.toon.R.id.map_location_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(31.82, data.getDoubleExtra(LocationMapActivity.EXTRA_LATITUDE, 0), 1e-9);
        assertEquals(117.23, data.getDoubleExtra(LocationMapActivity.EXTRA_LONGITUDE, 0), 1e-9);
        assertEquals("合肥市政务区", data.getStringExtra(LocationMapActivity.EXTRA_ADDRESS));
        assertEquals(2, data.getIntExtra(LocationMapActivity.EXTRA_ENTER_TYPE, -1));
    }

    /**
     * Callbacks can arrive from other threads, so this alternates idling the main looper with 10
     * ms sleeps for up to 500 rounds (about 5 s), then asserts the exact count, so a late, missing
     * or extra callback fails.
     */
    private static void awaitResults(List<Object> got, int count) throws InterruptedException {
        for (int i = 0; i < 500 && got.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, got.size());
    }

    /**
     * Appends success data, or "fail " plus the error code, to the shared list in the order the
     * callbacks arrive.
     */
    private static class Listener implements ModelListener<Object> {
        private final List<Object> got;

        Listener(List<Object> got) {
            this.got = got;
        }

        @Override
        public void onSuccess(Object data) {
            got.add(data);
        }

        @Override
        public void onFail(int errorCode, String errorStr) {
            got.add("fail " + errorCode);
        }
    }
}
