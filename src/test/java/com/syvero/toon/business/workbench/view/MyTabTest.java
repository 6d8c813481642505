package com.syvero.toon.business.workbench.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.basicmodule.card.view.CardPersonInfoActivity;
import com.syvero.toon.citycore.view.MyCommonWebActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.user.setting.view.SettingActivity;
import com.syvero.workbench.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The "My" tab (BJ build): the user's card page, the auth label from the server, and its taps. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Fresh per test: started in setUp, stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // Set before any fragment is built, because the BJ variant under test depends on it.
        SpecialStartActivitiesUtil.getInstance().initSpecialName("BJ");
        SharedPreferencesUtil.getInstance().putUserId("u200");
        // This mobile number is the key the tests use with realNameAudits.audit, so the fragment's
        // query finds the level they set.
        SharedPreferencesUtil.getInstance().putMobile("13800000002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsCardAndAuthLabelAndOpensScreens() throws Exception {
        // addCard returns the feed id. The fragment must then report it as current, and the card
        // page intent must carry it.
        final String feedId = server.sceneCards.addCard("u200", "s1", "韩梅梅", 1, null);
        // The test expects level L0 to show as 未认证, and L2 later to show as 已认证.
        server.realNameAudits.audit("13800000002").level = "L0";

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BJWorkBenchHomeFragment fragment = new BJWorkBenchHomeFragment();
        // commitNow attaches the fragment synchronously, so getView on the next line is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View root = fragment.getView();
        waitFor(() -> texts(root).contains("韩梅梅") && texts(root).contains("未认证"));
        assertTrue(texts(root).contains("名片号：100001"));
        assertTrue(texts(root).contains("群组"));
        assertEquals(feedId, fragment.getCurrentFeedId());

        // The audit passes elsewhere; the next resume shows the new label.
        server.realNameAudits.audit("13800000002").level = "L2";
        // Calling onResume directly reruns the fragment's resume query without a lifecycle change.
        fragment.onResume();
        waitFor(() -> texts(root).contains("已认证"));
        // waitFor returns quietly on timeout, so this assertion is the one that fails when the
        // label never changes.
        assertTrue(texts(root).contains("已认证"));

        // The card face opens the card page of this card.
        fragment.mViewPager.findViewById(R.id.rl_panel).performClick();
        // getNextStartedActivity removes the intent it returns, so each later read gets the next
        // start.
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardPersonInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(feedId, card.getStringExtra("feedId"));

        // Rows: auth opens the auth web page, settings the settings screen.
        ListView list = fragment.lvRoot;
        // Header views take the first positions, so the header count is the index of the first
        // data row, here the auth row.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        // The auth intent is read from the application's shadow, not the activity's.
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyCommonWebActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getStringExtra("uri").contains("homeIndex.html"));
        // first + 2 is the third data row, the settings row; no row view is needed for this click.
        list.performItemClick(null, first + 2, first + 2);
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertTrue(setting.getComponent().getClassName().endsWith("SettingActivity"));
    }

    @Test
    public void aNewLevelFromTheQueryRefreshesTheSettingsRow() throws Exception {
        server.sceneCards.addCard("u200", "s1", "韩梅梅", 1, null);
        server.realNameAudits.audit("13800000002").level = "L0";
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final RecyclerView rows = settings.findViewById(syvero.com.user.R.id.common_setting_list);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BJWorkBenchHomeFragment fragment = new BJWorkBenchHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> texts(fragment.getView()).contains("未认证"));
        // Before the refresh, the settings row shows the same 未认证 label as the fragment.
        assertTrue(texts(rows).contains("未认证"));

        // The My tab's query finds the new level; the settings row follows without a restart.
        server.realNameAudits.audit("13800000002").level = "L2";
        fragment.onResume();
        waitFor(() -> texts(rows).contains("已认证"));
        assertTrue(texts(rows).contains("已认证"));
    }

    /**
     * Collects the text of every TextView in the tree, depth-first in child order. A view that is
     * neither a TextView nor a ViewGroup adds nothing.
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
     * Polls for up to 5 s and never fails on timeout; callers assert afterwards. The final idle
     * runs anything posted after the last check.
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
