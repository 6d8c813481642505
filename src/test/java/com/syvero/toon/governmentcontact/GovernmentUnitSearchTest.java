package com.syvero.toon.governmentcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.R;
import com.syvero.toon.business.frame.view.FrameActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.governmentcontact.bean.GovernmentUnitInfo;
import com.syvero.toon.governmentcontact.view.GovernmentUnitSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The unit search screen, started by its intent: typing searches, a row opens the frame, its button adds the unit. */
@RunWith(RobolectricTestRunner.class)
public class GovernmentUnitSearchTest {

    /**
     * Fresh per test: started in setUp, stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        SharedPreferencesUtil.getInstance().putUserId("u100");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchOpenAndAddAUnit() throws Exception {
        Activity screen = open();
        ListView list = search(screen, "西城");
        // The adapter is null until the search results arrive.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter rather than taken from the laid-out list, so
        // its add button is clicked on this built view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("北京市西城区人民政府", ((TextView) row.findViewById(R.id.tv_government_title)).getText().toString());
        // The bound item supplies the feed id and unit id that the checks below expect.
        GovernmentUnitInfo unit = (GovernmentUnitInfo) list.getItemAtPosition(0);

        list.performItemClick(row, 0, 0);
        Intent frame = shadowOf(screen).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), frame.getComponent().getClassName());
        assertEquals(unit.getFeedId(), frame.getStringExtra(FrameActivity.EXTRA_BE_VISIT_FEED_ID));
        // Building FrameActivity from the captured intent checks that the feed id really loads
        // this unit.
        Activity shown = Robolectric.buildActivity(FrameActivity.class, frame).setup().get();
        waitFor(() -> "北京市西城区人民政府".equals(((TextView) shown.findViewById(com.syvero.frame.R.id.tv_frame_title)).getText().toString()));

        row.findViewById(R.id.btn_government_add).performClick();
        // The screen finishes after a successful add, which also sets the result checked below.
        waitFor(screen::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra(GovernmentUnitSearchActivity.EXTRA_RESULT));
        // The unit's id is the first entry the server recorded for u100.
        assertEquals(unit.getUnitId(), server.government.addedUnitsOf("u100").get(0));
    }

    @Test
    public void noMatchShowsEmptyAndAddingTwiceFails() throws Exception {
        Activity screen = open();
        search(screen, "上海");
        waitFor(() -> screen.findViewById(R.id.tv_government_empty).getVisibility() == View.VISIBLE);

        // A unit added now is found by the next search; addUnit returns its id for the final
        // check.
        String unitId = server.government.addUnit("合肥市政务服务中心", "合肥");
        ListView list = search(screen, "合肥");
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btn_government_add).performClick();
        waitFor(screen::isFinishing);

        // A fresh screen instance is opened, since the first one finished after its add.
        Activity again = open();
        ListView list2 = search(again, "合肥");
        waitFor(() -> list2.getAdapter() != null);
        list2.getAdapter().getView(0, null, list2).findViewById(R.id.btn_government_add).performClick();
        waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // Still one entry after the second attempt: the repeat add is not stored twice.
        assertEquals(1, server.government.addedUnitsOf("u100").size());
        assertTrue(server.government.addedUnitsOf("u100").contains(unitId));
    }

    /**
     * Starts the screen from an explicit intent for its class and runs it up to resumed.
     */
    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovernmentUnitSearchActivity.class);
        return Robolectric.buildActivity(GovernmentUnitSearchActivity.class, intent).setup().get();
    }

    /**
     * Only sets the search text. The returned list fills later, so callers must poll it.
     */
    private static ListView search(Activity screen, String key) {
        ((EditText) screen.findViewById(R.id.et_government_search)).setText(key);
        return screen.findViewById(R.id.lv_government_units);
    }

    /**
     * Polls every 20 ms for up to 15 s and fails the test on timeout. Each round sleeps first,
     * then idles the main looper so posted results can reach the views.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
