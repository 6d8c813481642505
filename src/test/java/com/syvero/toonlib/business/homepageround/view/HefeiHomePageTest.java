/*
 * Drives the Hefei home fragment inside a bare FragmentActivity against a StandInServer started
 * for each test. setUp seeds the stored mobile, the server's audit level for that mobile and a
 * cached home page. The test takes the network away so the first load can only use that cache. It
 * then restores the network, pulls to refresh and checks that the server page replaced the cached
 * one. A last step sends an auth refresh and reads a stored counter once both timed queries have
 * had time to run; texts flattens the view tree to strings and waitFor polls while running the
 * main looper.
 */
package com.syvero.toonlib.business.homepageround.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.topline.widget.CusPtrClassicFrameLayout;
import com.syvero.topline.widget.banner.ToplineBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The home tab: cached page offline with the network toast, then pull to refresh from the server. */
@RunWith(RobolectricTestRunner.class)
public class HefeiHomePageTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // The server's audit on the next line is looked up by this same number, so the two must
        // match.
        SharedPreferencesUtil.getInstance().putMobile("13800000001");
        server.realNameAudits.audit("13800000001").level = "L2";
        // One cached group holding one app. Both names are checked while offline, and the group's
        // name must be gone after the refresh.
        HomePreferencesUtil.getInstance().putHomePageData("{\"appGroups\":[{\"groupId\":7,\"groupName\":\"缓存服务\","
                + "\"style\":\"1000\",\"appInfoList\":[{\"appId\":1,\"appTitle\":\"缓存应用\"}]}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cachedPageOfflineThenPullToRefreshLoadsTheServerPage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Done before the fragment is built so its first load sees no network; the earlier info is
        // kept in online so it can be put back later.
        shadowOf(cm).setActiveNetworkInfo(null);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HefeiCustomHomePageFragment fragment = new HefeiCustomHomePageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View root = fragment.getView();
        // Polls rather than asserting at once because the cached page is shown through work posted
        // to the main looper.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(root).contains("缓存应用");
            }
        });
        assertTrue(texts(root).contains("缓存服务"));
        // The offline load is expected to raise the net_error toast as well as show the cache.
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());

        // Back online, a pull reloads the hint, the auth level and the page from the server.
        shadowOf(cm).setActiveNetworkInfo(online);
        ((CusPtrClassicFrameLayout) root.findViewById(R.id.rotate_header_web_view_frame)).autoRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold: the server page has rendered, and the L2 level set in setUp has
                // been stored as "2".
                return texts(root).contains("生活服务") && "2".equals(RealNameAuthUtil.getInstance().readHFRealNameStatus());
            }
        });
        List<String> texts = texts(root);
        assertEquals(server.homePages.searchHint, ((TextView) root.findViewById(R.id.search_text)).getText().toString());
        assertTrue(texts.contains("政务服务") && texts.contains("水费缴纳") && texts.contains("合肥马拉松报名"));
        assertTrue(texts.contains("合肥地铁新线路开通") && texts.contains("城市生活专题"));
        assertFalse(texts.contains("缓存服务"));
        // The style-"1010" group is the banner, not a list row.
        assertFalse(texts.contains("轮播"));
        ToplineBanner banner = (ToplineBanner) root.findViewById(R.id.custom_banner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        // An auth refresh queries the approval twice, at once and a second later; the stored L2
        // mark stays 1, so the virtual card's sum of two is not reached without it.
        RxBus.getInstance().send(new RefreshAuthStatueEvent());
        // 2500 ms leaves margin past the later query and stays under waitFor's five-second limit;
        // the looper keeps idling meanwhile, so the delayed query gets to run.
        final long end = System.currentTimeMillis() + 2500;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        assertEquals(1, HomePreferencesUtil.getInstance().getVirtuaUserInitSuccessCount());
    }

    /**
     * A depth-first walk that lists the text of every TextView in tree order, visible or not; any
     * other leaf view adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Checks the condition, then sleeps 20 ms and idles the main looper, until the condition holds
     * or about five seconds pass. It does not fail on timeout and leaves that to the assertions
     * after it; the last idle flushes work posted after the condition first held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
