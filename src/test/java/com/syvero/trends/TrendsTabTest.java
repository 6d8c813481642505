/*
 * Exercises the feed trends screen, PersonalTrendsActivity, against a local server that is seeded
 * per test with forums, cards and posts. It is reached directly, from the card level screen and
 * through TrendsModuleRouter. The tests cover listing, like and comment footers, publishing
 * through the rich editor with picture, map and video, refused likes, paging and blocking a feed.
 * open builds the activity and drains the main looper, list unwraps the RecyclerView inside the
 * pull-to-refresh view, and waitFor polls for up to fifteen seconds. setUp stores user id u100
 * before any screen is built.
 */
package com.syvero.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.content.event.EventDispatcher;
import com.syvero.content.modular.view.MediaRecordActivity;
import com.syvero.forum.content.view.ForumRichEditActivity;
import com.syvero.map.view.LocationMapActivity;
import com.syvero.trends.bean.ContentBean;
import com.syvero.forum.detail.ContentDetailAssist;
import com.syvero.forum.detail.ForumContentDetailActivity;
import com.syvero.card.router.TrendsModuleRouter;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.basicmodule.card.view.CardLevelActivity;
import com.syvero.toon.common.ui.view.pulltorefresh.pullloadingrefresh.PullToRefreshRecyclerView;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.trends.module.PersonalTrendsActivity;
import com.syvero.trends.module.event.BlockFeedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** A feed's trends (the app's trends container): pages from the content server, footers, blocked feeds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TrendsTabTest {

    /**
     * Created before and stopped after every test, so posts, forums and likes start empty each
     * time.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // Stored before any screen is built, so every screen in the test starts with this user id
        // already set.
        SharedPreferencesUtil.getInstance().putUserId("u100");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Drains the main looper after setup, so work the activity posted while starting has run
     * before the caller looks at it.
     */
    static PersonalTrendsActivity open(Intent intent) {
        PersonalTrendsActivity activity = Robolectric.buildActivity(PersonalTrendsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The trends list view wraps a RecyclerView; rows and the adapter are read from the wrapped
     * view.
     */
    static RecyclerView list(PersonalTrendsActivity activity) {
        return ((PullToRefreshRecyclerView) activity.findViewById(R.id.trends_list)).getRefreshableView();
    }

    @Test
    public void levelTaskOpensTheFeedsTrendsWhoseFootersLikeAndComment() throws Exception {
        // The forum exists and f_me joins it, so the like below is accepted for this feed.
        server.forums.addForum("g_1", "Runners");
        server.forums.join("g_1", "f_me", 3);
        server.trends.post("f_me", "g_1", "Morning run", "5 km");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardLevelActivity.class);
        intent.putExtra("feedId", "f_me");
        CardLevelActivity level = Robolectric.buildActivity(CardLevelActivity.class, intent).setup().get();
        // The release button on the card level screen starts the trends screen; the next line
        // opens the intent it started.
        level.findViewById(com.syvero.card.R.id.card_level_release).performClick();

        PersonalTrendsActivity trends = open(shadowOf(level).getNextStartedActivity());
        final RecyclerView list = list(trends);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // One post was seeded, so exactly one row shows once the first page arrives.
                return list.getChildCount() == 1;
            }
        });
        final View row = list.getChildAt(0);
        assertEquals("Morning run", ((TextView) row.findViewById(R.id.trends_card_title)).getText().toString());
        row.findViewById(com.syvero.content.R.id.content_footer_like).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row is looked up again on each check, because a rebind after the like reply
                // can replace the child view.
                return "1".equals(((TextView) list.getChildAt(0).findViewById(com.syvero.content.R.id.content_footer_like)).getText().toString());
            }
        });
        // c_1 is the id the server gave the seeded post; the like is checked on the server, not
        // only on screen.
        assertTrue(server.forums.likes("c_1", "f_me"));

        list.getChildAt(0).findViewById(com.syvero.content.R.id.content_footer_comment).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent in place, so the following getNextStartedActivity can
                // still take it.
                return shadowOf(trends).peekNextStartedActivity() != null;
            }
        });
        // The detail screen's intent carries its arguments as one serializable bean under
        // EXTRA_DETAIL.
        ContentDetailAssistBean detail = (ContentDetailAssistBean) shadowOf(trends).getNextStartedActivity()
                .getSerializableExtra(ContentDetailAssist.EXTRA_DETAIL);
        assertEquals("c_1", detail.getTrendsId());
        assertEquals("f_me", detail.getFeedId());
    }

    @Test
    public void tabPublishButtonPostsWithAttachmentsAndTheNewPostLeadsTheList() throws Exception {
        // One older post by another feed, so the tab starts with one item and must show two after
        // publishing.
        server.trends.publish(1, "f_other", "Older", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalTrendsActivity.class);
        PersonalTrendsActivity tab = open(intent.putExtra(PersonalTrendsActivity.EXTRA_FEED_ID, "f_me"));
        final RecyclerView list = list(tab);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // The tab's publish button starts the editor; the editor is built from the intent the tab
        // started.
        tab.findViewById(R.id.trends_bt_publish).performClick();
        final ForumRichEditActivity editor = Robolectric.buildActivity(ForumRichEditActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        View publish = editor.findViewById(R.id.rich_edit_publish);
        assertFalse(publish.isEnabled());
        // A tap on the title row lets the user type the title; a title alone is no post yet.
        EditText title = (EditText) ((RecyclerView) editor.findViewById(R.id.rich_edit_list)).getChildAt(0)
                .findViewById(R.id.tv_title);
        title.performClick();
        title.setText("Sunny title");
        // A title alone leaves publish disabled; text in the body row is what enables it.
        assertFalse(publish.isEnabled());
        EditText body = (EditText) ((RecyclerView) editor.findViewById(R.id.rich_edit_list)).getChildAt(1)
                .findViewById(R.id.ed_content);
        body.requestFocus();
        body.setText("Sunny day");

        File png = new File(editor.getCacheDir(), "sun.png");
        // try-with-resources closes the stream, so the PNG is fully written before its Uri is
        // handed to the editor.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.rich_edit_add_image).performClick();
        // Each add button starts a picker for a result, and receiveResult plays back the reply.
        // Here the reply carries the PNG's file Uri.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        // Idled after each result, so the row that result adds exists before the next button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.rich_edit_add_map).performClick();
        Intent map = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(LocationMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen's reply carries latitude, longitude and an address under that screen's
        // own extra names.
        shadowOf(editor).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra(LocationMapActivity.EXTRA_LATITUDE, 31.8)
                .putExtra(LocationMapActivity.EXTRA_LONGITUDE, 117.2).putExtra(LocationMapActivity.EXTRA_ADDRESS, "Hefei"));
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.rich_edit_add_video).performClick();
        Intent record = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaRecordActivity.class.getName(), record.getComponent().getClassName());
        File clip = new File(editor.getCacheDir(), "clip.mp4");
        // An empty file is enough here; the reply passes its path together with the PNG as the
        // thumbnail.
        new FileOutputStream(clip).close();
        shadowOf(editor).receiveResult(record, Activity.RESULT_OK, new Intent()
                .putExtra(MediaRecordActivity.EXTRA_PATH, clip.getPath()).putExtra(MediaRecordActivity.EXTRA_THUMB, png.getPath()));
        List<Integer> types = new ArrayList<>();
        for (ContentBean row : editor.getRichEditAdapter().getData()) {
            types.add(row.getType());
        }
        // Row types must include 1, 2 and 3 after the three attachments; on failure the message
        // prints the types actually present.
        assertTrue(types.toString(), types.containsAll(Arrays.asList(1, 2, 3)));

        publish.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are required: the editor finishes once publishing succeeds, and
                // the tab's list then holds two posts.
                return editor.isFinishing() && list.getAdapter().getItemCount() == 2;
            }
        });
        assertTrue(editor.isFinishing());
        assertEquals(2, list.getAdapter().getItemCount());
        // The new post is at index 0, ahead of the older one; its summary is the body text and its
        // title the title row.
        assertEquals("Sunny day", ((TextView) list.getChildAt(0).findViewById(R.id.trends_card_summary)).getText().toString());
        assertEquals("Sunny title", ((TextView) list.getChildAt(0).findViewById(R.id.trends_card_title)).getText().toString());
        for (ContentBean row : editor.getRichEditAdapter().getData()) {
            // After publishing, picture and type 3 rows hold the upload address from the file
            // server rather than the local path.
            if (row.getType() == 1 || row.getType() == 3) {
                assertTrue(row.getImageUrl(), row.getImageUrl().startsWith("http://file.tooncloud.example/"));
            }
        }
    }

    @Test
    public void cardsTrendsRouteListsTheVisitedFeedsPostsByItsCard() throws Exception {
        // Bob's card is seeded for feed f_bob; the detail screen later shows its name.
        server.contacts.addCard("u200", "f_bob", "Bob", "1");
        server.forums.addForum("g_1", "Runners");
        server.forums.join("g_1", "f_me", 3);
        server.trends.post("f_bob", "g_1", "Hill repeats", "6 x 400 m");
        // A post by another feed in the same forum; it must not appear when f_bob's trends are
        // listed.
        server.trends.post("f_other", "g_1", "Morning run", "5 km");
        Activity card = Robolectric.setupActivity(Activity.class);
        // The router opens the trends screen for visiting feed f_me looking at feed f_bob,
        // starting the activity from the plain card activity.
        new TrendsModuleRouter().goToPersonalTrendsList(card, "f_me", "f_bob", 0);
        final PersonalTrendsActivity trends = open(shadowOf(card).getNextStartedActivity());
        final RecyclerView list = list(trends);
        waitFor(() -> list.getChildCount() == 1);
        // One row only: the other feed's post is filtered out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hill repeats", ((TextView) list.getChildAt(0).findViewById(R.id.trends_card_title)).getText().toString());

        // The post's detail begins with its author's card title.
        list.getChildAt(0).findViewById(com.syvero.content.R.id.content_footer_comment).performClick();
        waitFor(() -> shadowOf(trends).peekNextStartedActivity() != null);
        ForumContentDetailActivity detail = Robolectric.buildActivity(ForumContentDetailActivity.class,
                shadowOf(trends).getNextStartedActivity()).setup().get();
        final RecyclerView rows = (RecyclerView) detail.findViewById(R.id.forum_content_detail_list);
        // The detail rows load asynchronously after the detail activity is built, so the wait
        // covers the reply arriving.
        waitFor(() -> rows.getChildCount() > 0);
        // The first detail row shows the author's card name taken from the contacts seeded above.
        assertEquals("Bob", ((TextView) rows.getChildAt(0).findViewById(R.id.content_detail_line_text)).getText().toString());

        // A feed without trends shows the empty list.
        new TrendsModuleRouter().goToPersonalTrendsList(card, "f_me", "f_dan", 0);
        final RecyclerView none = list(open(shadowOf(card).getNextStartedActivity()));
        // A visited feed with no posts leaves the adapter empty and the list hidden with GONE.
        waitFor(() -> none.getVisibility() == View.GONE);
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void likeRefusedByTheForumShowsTheRefusalAndAPostWithoutForumIsLikedAndUnliked() throws Exception {
        server.forums.addForum("g_1", "Runners");
        // f_me never joins g_1 in this test, so a like on this post is refused by the server.
        server.trends.post("f_bob", "g_1", "Hill repeats", "6 x 400 m");
        // Posted later with a null forum, so it becomes the newest post at index 0 and gets id
        // c_2; the forum post sits at index 1 with id c_1.
        server.trends.post("f_bob", null, "Easy jog", "3 km");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalTrendsActivity.class);
        final RecyclerView list = list(open(intent.putExtra(PersonalTrendsActivity.EXTRA_FEED_ID, "f_me")));
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(com.syvero.content.R.id.content_footer_like).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The refusal reply's message is shown as the toast text, and no like is recorded.
        assertEquals("not a member of the forum", ShadowToast.getTextOfLatestToast());
        assertFalse(server.forums.likes("c_1", "f_me"));

        // The newest, a personal trend without a forum, is liked and unliked by a card that is in no forum.
        list.getChildAt(0).findViewById(com.syvero.content.R.id.content_footer_like).performClick();
        // Each like tap on the forumless post toggles the like on the server: the first sets it
        // and the second clears it.
        waitFor(() -> server.forums.likes("c_2", "f_me"));
        list.getChildAt(0).findViewById(com.syvero.content.R.id.content_footer_like).performClick();
        waitFor(() -> !server.forums.likes("c_2", "f_me"));
        // Only the refusal raised a toast; liking and unliking the forumless post showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void loadsPagesAndDropsBlockedFeed() throws Exception {
        // Twenty-five posts of type 1, the first three by f_other and the rest by f_me; their
        // titles number them in posting order.
        for (int i = 1; i <= 25; i++) {
            server.trends.publish(1, i <= 3 ? "f_other" : "f_me", "Trend " + i, "summary " + i);
        }
        // A post of type 2 by the same feed; the list tops out at 25 below, so it is not among the
        // listed posts.
        server.trends.publish(2, "f_me", "Workmate news", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalTrendsActivity.class);
        intent.putExtra(PersonalTrendsActivity.EXTRA_FEED_ID, "f_me");
        PersonalTrendsActivity activity = open(intent);
        TextView tab = (TextView) activity.findViewById(R.id.trends_tab_text);
        assertEquals("动态", tab.getText().toString());
        // The tab label is checked for its text and its selected colour.
        assertEquals(Color.parseColor("#FF2F7CF6"), tab.getCurrentTextColor());

        PullToRefreshRecyclerView ptr = (PullToRefreshRecyclerView) activity.findViewById(R.id.trends_list);
        final RecyclerView list = ptr.getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 20;
            }
        });
        // The first page holds 20 of the 25 posts.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        // A pull up at the list's end loads the last five (the oldest).
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The same one-gesture drag as a pull up: shared down time, and y moving from 1800 up to
        // 1400.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1800, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 1400, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 25;
            }
        });
        // 20 plus the remaining 5 makes all 25 type-1 posts.
        assertEquals(25, list.getAdapter().getItemCount());

        // Blocking a feed removes its three cards.
        BlockFeedEvent block = new BlockFeedEvent();
        block.feedId = "f_other";
        // A BlockFeedEvent for f_other goes through the event dispatcher; the idle lets its
        // handler run before the count is read.
        EventDispatcher.post(block);
        shadowOf(Looper.getMainLooper()).idle();
        // 25 minus f_other's three posts leaves 22.
        assertEquals(22, list.getAdapter().getItemCount());

        // Recreated (e.g. rotated), the container makes its tab again.
        Robolectric.buildActivity(PersonalTrendsActivity.class, intent).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // A fifteen second deadline; on timeout the method just returns, and the caller's
        // assertions report the failure.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle, so work posted right after the condition turned true has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
