/*
 * Drives the headlines fragment inside a bare FragmentActivity against a local server that is
 * started fresh for each test, then checks what the screen shows once the asynchronous loads
 * finish. Each test adds the fragment with commitNow so its view exists at once. The test then
 * changes server flags, taps views or dispatches a touch gesture. After each step it calls
 * waitFor, which sleeps, drains the main looper and rechecks a condition for up to five seconds.
 * texts flattens every TextView text under a view, so assertions can search a subtree by content.
 */
package com.syvero.topline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvero.search.view.GreatSearchActivity;
import com.syvero.stubs.server.StandInServer;
import com.syvero.topline.R;
import com.syvero.topline.widget.CusPtrClassicFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The headlines tab: failed load and retry, banner item, pull up for the next page, pull down. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ToplineFragmentTest {

    /**
     * Assigned in setUp and stopped in tearDown, so no server state carries over from one test to
     * the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started before any fragment is built, so the fragment's first request already reaches
        // it.
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a failed test does not leave the server running for the
        // next one.
        server.stop();
    }

    @Test
    public void retryAfterFailureThenBannerAndPaging() throws Exception {
        // Set before the fragment is added, so the very first page load fails and the empty view
        // is what the test waits for.
        server.homePages.newsFailing = true;
        // setup() moves the activity through create, start and resume, so the fragment added next
        // is resumed right away.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToplineFragment fragment = new ToplineFragment();
        // commitNow rather than commit, so the fragment's view exists when getView is called on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View root = fragment.getView();
        final View empty = root.findViewById(R.id.no_net_layout);
        // waitFor does not fail on timeout, so the assertions after each call are what turn a
        // timeout into a test failure.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        // While the failure view is shown, the pull-to-refresh container stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.topline_ptr).getVisibility());

        // A tap on the empty view retries; the showType-9 item becomes the banner, not a row.
        server.homePages.newsFailing = false;
        // The flag was cleared just before this tap, so the retry triggered by the click gets a
        // successful reply.
        empty.performClick();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.topline_rv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait is on the adapter's count rather than on visible children, because the
                // row count is reached only after the reply is bound.
                return list.getAdapter().getItemCount() == 9;
            }
        });
        assertEquals(View.GONE, empty.getVisibility());
        // texts is run on the topview subtree, so this finds the banner title in the header and
        // not in a list row.
        assertTrue(texts(root.findViewById(R.id.topview)).contains("合肥城市新貌"));
        // texts walks the list's attached children only, so this checks a row that is laid out on
        // screen.
        assertTrue(texts(list).contains("合肥新闻 1"));

        // A pull up appends the next page; a pull down loads the first page again.
        View ptr = root.findViewById(R.id.topline_ptr);
        // All four events share t as their down time, so the container reads them as one gesture.
        // Each later event has a larger event time, 50 ms apart. The finger moves from y = 1800 up
        // to 1400, a 400 px upward drag, which is a pull up. The tall w360dp-h2400dp screen keeps
        // y = 1800 inside the view.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1800, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 1400, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count goes from 9 to 12, so the next page appended three rows to the first
                // page's nine.
                return list.getAdapter().getItemCount() == 12;
            }
        });
        assertEquals(12, list.getAdapter().getItemCount());
        ((CusPtrClassicFrameLayout) ptr).autoRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count falls back from 12 to 9, which shows the refresh replaced the list
                // with the first page instead of appending to it.
                return list.getAdapter().getItemCount() == 9;
            }
        });
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void searchBarSearchesTheHeadlinesAndOpensOne() throws Exception {
        // This test never sets a server flag, so the fragment loads normally and only the search
        // bar is used.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToplineFragment fragment = new ToplineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The tap on the search bar starts the search screen for a result; the next line reads
        // that intent and its request code from the shadow.
        fragment.getView().findViewById(R.id.search_rl).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        // The search activity is built from the very intent the fragment started, so it sees the
        // same extras the fragment passed.
        GreatSearchActivity search = Robolectric.buildActivity(GreatSearchActivity.class, opened.intent).setup().get();
        final ListView found = (ListView) search.findViewById(R.id.great_search_list);
        ((EditText) search.findViewById(R.id.great_search_keyword)).setText("新闻 1");
        search.findViewById(R.id.great_search_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each of the four results contains the keyword as a substring, so titles 10, 11
                // and 12 match as well as title 1.
                return found.getCount() == 4;
            }
        });
        // texts lists the rows in child order, so this also checks that the results come back in
        // this order.
        assertEquals("[合肥新闻 1, 合肥新闻 10, 合肥新闻 11, 合肥新闻 12]", texts(found).toString());
        // Position 1 is the second row, the title ending in 10; its content id is then read from
        // the started detail intent.
        found.performItemClick(null, 1, 1);
        assertEquals("8010", shadowOf(search).getNextStartedActivity().getStringExtra("content_id"));

        // No match: the empty line, no rows.
        ((EditText) search.findViewById(R.id.great_search_keyword)).setText("地铁");
        search.findViewById(R.id.great_search_button).performClick();
        // This line is looked up after the second search starts; the wait below covers the reply
        // arriving later.
        final View empty = search.findViewById(R.id.great_search_empty);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        // The list count is read after the empty line shows, so the old four rows must already be
        // gone.
        assertEquals(0, found.getCount());
    }

    /**
     * Depth first, children in index order. A TextView adds its text, even an empty one as an
     * empty string. A ViewGroup adds its children's texts, and any other view adds nothing. For a
     * header holding a title TextView and an image, the result is just the title's text.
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

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // A five second deadline taken from the wall clock, because the replies arrive on real
        // background threads.
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked before the first sleep, so an already-true condition costs no
        // wait.
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling runs callbacks that background threads posted to the main looper; without it
            // no reply would reach the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the loop, so UI work posted right after the condition turned true
        // finishes before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
