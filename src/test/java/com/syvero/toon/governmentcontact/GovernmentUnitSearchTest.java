package com.syvero.toon.governmentcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.frame.view.FrameActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.governmentcontact.bean.GovernmentUnitInfo;
import com.syvero.toon.governmentcontact.contract.GovernmentUnitSearchContract;
import com.syvero.toon.governmentcontact.presenter.GovernmentUnitSearchPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Search, add and open a primary unit through GovernmentUnitSearchPresenter against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GovernmentUnitSearchTest {

    private StandInServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    private List<GovernmentUnitInfo> shown;

    private final GovernmentUnitSearchContract.View view = new GovernmentUnitSearchContract.View() {
        @Override
        public void showDataView(List<GovernmentUnitInfo> units, String searchKey) {
            shown = units;
            calls.add("data:" + searchKey);
        }

        @Override
        public void showEmptyDataView() {
            calls.add("empty");
        }

        @Override
        public void backGovernmentList(String result) {
            calls.add("back:" + result);
        }

        @Override
        public void setPresenter(GovernmentUnitSearchContract.Presenter presenter) {
        }

        @Override
        public Context getContext() {
            return activity;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesUtil.getInstance().putUserId("u100");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchAddAndOpenAUnit() throws Exception {
        GovernmentUnitSearchPresenter presenter = new GovernmentUnitSearchPresenter(view);
        presenter.setAddTextChangedListener("西城");
        waitFor(() -> calls.contains("data:西城"));
        assertEquals(1, shown.size());
        GovernmentUnitInfo unit = shown.get(0);
        assertEquals("北京市西城区人民政府", unit.getTitle());

        presenter.addUnit(unit.getUnitId());
        waitFor(() -> calls.contains("back:1"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(unit.getUnitId(), server.government.addedUnitsOf("u100").get(0));

        presenter.setSelectedListItem(unit);
        Intent frame = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), frame.getComponent().getClassName());
        assertEquals(unit.getFeedId(), frame.getStringExtra(FrameActivity.EXTRA_BE_VISIT_FEED_ID));
    }

    @Test
    public void noMatchShowsEmptyAndAddingTwiceFails() throws Exception {
        GovernmentUnitSearchPresenter presenter = new GovernmentUnitSearchPresenter(view);
        presenter.setAddTextChangedListener("上海");
        waitFor(() -> calls.contains("empty"));

        String unitId = server.government.addUnit("合肥市政务服务中心", "合肥");
        presenter.addUnit(unitId);
        waitFor(() -> calls.contains("back:1"));
        presenter.addUnit(unitId);
        waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.government.addedUnitsOf("u100").size());
    }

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
