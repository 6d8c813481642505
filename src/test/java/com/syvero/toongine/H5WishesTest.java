/*
 * Checks how web pages honour "wishes": a back label, a hidden close button and a hidden share
 * button. Pages are opened through the mwapProvider route, ToplineRouter.openCommonWeb, the
 * settings screen's auth row and the beacon route. Each test builds the started activity and
 * checks the back text and the visibility of close and share. Without wishes the back label is
 * empty and both buttons show. Pressing back or close finishes the page, and share starts an
 * intent that wraps a send intent whose text ends with the page's path.
 */
package com.syvero.toongine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.adapter.R;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.citycore.view.MyCommonWebActivity;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.topline.util.ToplineRouter;
import com.syvero.toongine.adapter.ToongineActivity;
import com.syvero.user.setting.view.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The wishes mwapProvider /openCommonWebAtMwap and /openCommonWeb hand the web container, and the
 * settings' auth row hands MyCommonWebActivity: back label, hidden close and share.
 */
@RunWith(RobolectricTestRunner.class)
public class H5WishesTest {

    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Page urls are built from this server's address, so each test loads its pages from the
        // server started here.
        server = StandInServer.startForApp();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageOpensWithTheBackLabelAndWithoutCloseAndShare() {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", host);
        params.put("title", "办事指南");
        params.put("url", server.getUrl() + "/h5/guide");
        params.put("backLeft", "首页");
        params.put("isHideClose", true);
        params.put("isHideShare", true);
        params.put("requestCode", 0);
        AndroidRouter.open("toon", "mwapProvider", "/openCommonWebAtMwap", params).call();
        // The route starts the page from the activity passed under "activity", so the intent is
        // read from the host.
        ToongineActivity page = open(shadowOf(host).getNextStartedActivity());
        assertEquals("首页", ((TextView) page.findViewById(R.id.toongine_backText)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.toongine_closeButton).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.toongine_shareButton).getVisibility());
        // Tapping the back label finishes the page.
        page.findViewById(R.id.toongine_backText).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageWithoutWishesKeepsCloseAndShare() {
        ToplineRouter.openCommonWeb(host, server.getUrl() + "/h5/news", null, "新闻", null, -1);
        // This helper starts the page for a result, so the intent is read from
        // getNextStartedActivityForResult.
        ToongineActivity page = open(shadowOf(host).getNextStartedActivityForResult().intent);
        assertEquals("", ((TextView) page.findViewById(R.id.toongine_backText)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.toongine_closeButton).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.toongine_shareButton).getVisibility());
    }

    @Test
    public void settingsAuthPageShowsTheBackLabelAndCloseWithoutShare() {
        // The settings list is built after the special name is set to "BJ", and the test then
        // relies on position 1 being the auth row.
        SpecialStartActivitiesUtil.getInstance().initSpecialName("BJ");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(syvero.com.user.R.id.common_setting_list);
        // Idling lets the RecyclerView lay out its rows, because findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick(); // 实名认证
        MyCommonWebActivity page = Robolectric.buildActivity(MyCommonWebActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("返回", ((TextView) page.findViewById(R.id.toongine_backText)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.toongine_shareButton).getVisibility());
        // Close is visible here and finishes the page when tapped.
        page.findViewById(R.id.toongine_closeButton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPageWithoutWishesKeepsCloseAndSharesItsAddress() {
        String url = server.getUrl() + "/h5/guide";
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        // No activity is passed, so the page is started from the application, and the intent is
        // read from the application's shadow.
        AndroidRouter.open("toon", "beacon", "/openBeaconBrowser", params).call();
        MyCommonWebActivity page = Robolectric.buildActivity(MyCommonWebActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("", ((TextView) page.findViewById(R.id.toongine_backText)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.toongine_closeButton).getVisibility());
        page.findViewById(R.id.toongine_shareButton).performClick();
        // Share starts an outer intent that carries the send intent under EXTRA_INTENT, and the
        // page address is in that send intent's EXTRA_TEXT.
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/h5/guide"));
    }

    /**
     * Fails at once if another activity was started, before trying to build the page.
     */
    private static ToongineActivity open(Intent intent) {
        assertEquals(ToongineActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ToongineActivity.class, intent).setup().get();
    }
}
