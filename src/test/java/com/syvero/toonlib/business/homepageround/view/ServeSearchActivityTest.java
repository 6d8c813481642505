/*
 * Opens ServeSearchActivity against a StandInServer in a 360 by 2400 dp window and drives it as a
 * user would. It types into the search field, presses the keyboard's search action, then drags up
 * on the list to load more. One test pages through a keyword's results until the no_more_data
 * toast appears. The other searches a keyword with no match and looks for the visible empty-state
 * text.
 */
package com.syvero.toonlib.business.homepageround.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvero.round.view.DiscoverySearchEditText;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.ui.view.pulltorefresh.pullloadingrefresh.PullToRefreshListView;
import com.syvero.toonlib.R;
import com.syvero.toonlib.db.FirstPageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The service search: keyword against the stand-in server's services, pull-up paging, no match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ServeSearchActivityTest {

    private StandInServer server;
    private ServeSearchActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        activity = Robolectric.buildActivity(ServeSearchActivity.class).setup().get();
        // The inner ListView of the pull-to-refresh wrapper; every check reads its adapter count.
        list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void search(String keyword) {
        DiscoverySearchEditText node = activity.findViewById(R.id.searchNode);
        // Takes the first child of the custom search view as its text field.
        EditText edit = (EditText) node.getChildAt(0);
        edit.setText(keyword);
        // Sends the search action as the keyboard would, which is what starts the query.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Returns once the condition holds or about five seconds pass, without failing; callers assert
     * afterwards.
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A drag upward from y 1200 to 800 in two 200-pixel steps over 150 ms, all sharing one down
     * time, so the wrapper sees a single gesture pulling from the list's end.
     */
    private void pullUp() {
        View pull = activity.findViewById(R.id.pullToRefreshListView);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 800, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    @Test
    public void keywordFindsServicesAndPullUpLoadsTheNextPage() throws Exception {
        // The spaces around the keyword are expected not to stop the match.
        search(" 缴费 ");
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("社保查询", ((FirstPageInfo) list.getAdapter().getItem(0)).getAppTitle());
        // Drains pending main-looper work before the gesture.
        shadowOf(Looper.getMainLooper()).idle();

        pullUp();
        waitFor(() -> list.getAdapter().getCount() > 10);
        // 10 on the first page plus 2 on the next gives 12, the whole result for this keyword.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("罚没缴款", ((FirstPageInfo) list.getAdapter().getItem(11)).getAppTitle());

        shadowOf(Looper.getMainLooper()).idle();
        pullUp();
        // A third pull finds nothing left: the toast appears and the count stays at 12.
        waitFor(() -> activity.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void noMatchShowsTheEmptyState() throws Exception {
        search("火星签证");
        waitFor(() -> findText(activity.getWindow().getDecorView(), activity.getString(R.string.serve_search_no_match)));
        assertTrue(findText(activity.getWindow().getDecorView(), activity.getString(R.string.serve_search_no_match)));
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Matches only a TextView whose text equals the given string and that is shown, meaning it and
     * all its ancestors are visible and attached, so a hidden empty state does not count.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
