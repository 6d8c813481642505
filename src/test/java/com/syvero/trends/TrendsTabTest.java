package com.syvero.trends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.content.event.EventDispatcher;
import com.syvero.content.feed.FeedProvider;
import com.syvero.content.interfaces.FeedSupplier;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.ui.view.pulltorefresh.pullloadingrefresh.PullToRefreshRecyclerView;
import com.syvero.trends.module.TrendsHomeFragment;
import com.syvero.trends.module.event.BlockFeedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** The trends tab loads the first page from the content server, pages on pull-up, drops blocked feeds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TrendsTabTest {

    /** The tabs' container: hands its tabs the feed the user views as. */
    public static class Host extends Fragment implements FeedProvider {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(View.generateViewId());
            return frame;
        }

        @Override
        public FeedSupplier getSupplier() {
            return new FeedSupplier() {
                @Override
                public String currentVisitant() {
                    return "f_me";
                }
            };
        }
    }

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsPagesAndDropsBlockedFeed() throws Exception {
        for (int i = 1; i <= 25; i++) {
            server.trends.publish(1, i <= 3 ? "f_other" : "f_me", "Trend " + i, "summary " + i);
        }
        server.trends.publish(2, "f_me", "Workmate news", "");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        TrendsHomeFragment tab = TrendsHomeFragment.newInstance(1, true);
        View tabView = tab.createTabView(new LinearLayout(activity), 0);
        host.getChildFragmentManager().beginTransaction().add(host.getView().getId(), tab).commitNow();
        assertEquals("动态", ((TextView) tabView.findViewById(R.id.trends_tab_text)).getText().toString());
        assertEquals(Color.parseColor("#FF2F7CF6"), ((TextView) tabView.findViewById(R.id.trends_tab_text)).getCurrentTextColor());

        PullToRefreshRecyclerView ptr = (PullToRefreshRecyclerView) tab.getView().findViewById(R.id.trends_list);
        final RecyclerView list = ptr.getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 20;
            }
        });
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        // A pull up at the list's end loads the last five (the oldest).
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1800, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 1400, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 25;
            }
        });
        assertEquals(25, list.getAdapter().getItemCount());

        // Blocking a feed removes its three cards.
        BlockFeedEvent block = new BlockFeedEvent();
        block.feedId = "f_other";
        EventDispatcher.post(block);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22, list.getAdapter().getItemCount());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
