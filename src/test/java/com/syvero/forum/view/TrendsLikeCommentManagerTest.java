package com.syvero.forum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvero.content.R;
import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.forum.bean.ToonTrends;
import com.syvero.forum.bean.TrendsHomePageListItem;
import com.syvero.forum.detail.ContentDetailAssist;
import com.syvero.forum.listener.OnTrendsItemClickListener;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.JsonConversionUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The forum card footer: the row opens the post, like goes to the list, comment checks the forum first. */
@RunWith(RobolectricTestRunner.class)
public class TrendsLikeCommentManagerTest {

    private StandInServer server;
    /**
     * Filled only by the listener below, in callback order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.forums.addForum("g_1", "Runners");
        // c_me joins g_1, so the first comment check finds a live forum the user belongs to.
        server.forums.join("g_1", "c_me", 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the four callbacks the footer uses are recorded; openLinkBody adds a line too, and its
     * absence from the asserted list shows it was not called.
     */
    private final OnTrendsItemClickListener listener = new OnTrendsItemClickListener() {
        public void toRichDetail(String forumId, String feedId, String fromFeedId, String contentId) {
            calls.add("detail " + forumId + " " + feedId + " " + contentId);
        }

        public void openLinkBody(String contentId, String feedId, TNPFeed feed, String appId) {
            calls.add("link " + contentId);
        }

        public void doLikeAndCancel(String feedId, TrendsHomePageListItem item, String forumId, String forumName,
                                    int likeState, int likeCount) {
            calls.add("like " + forumName + " " + likeState + " " + likeCount);
        }

        public void share(TrendsHomePageListItem item, String feedId, String rssId, String contentId,
                          String forumId, String forumName) {
            calls.add("share " + rssId);
        }
    };

    /**
     * Stops as soon as either a started activity or a toast is present and asserts nothing,
     * leaving the outcome to the caller's assertions.
     */
    private static void waitForMain(ShadowActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && activity.peekNextStartedActivityForResult() == null
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void footerOpensLikesAndCommentsThroughTheForum() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        View row = activity.getLayoutInflater().inflate(R.layout.content_base_footer, null);
        // infos is itself a JSON string nested in the JSON, so its quotes are escaped twice; it
        // carries the forum id and name that the footer passes to the listener.
        ToonTrends trends = JsonConversionUtil.fromJson("{\"showType\":17,\"contentId\":\"p_9\",\"rssId\":\"r_9\","
                + "\"likeCount\":3,\"likeStatus\":1,\"infos\":\"{\\\"forumId\\\":\\\"g_1\\\",\\\"forumName\\\":\\\"Runners\\\"}\"}",
                ToonTrends.class);
        TrendsHomePageListItem item = new TrendsHomePageListItem(trends, null);
        // The constructor binds the click handlers onto row; the manager object itself is not
        // kept.
        new TrendsLikeCommentManager(row, activity, item, 0, true, "c_me", listener);

        row.performClick();
        row.findViewById(R.id.content_footer_like).performClick();
        row.findViewById(R.id.content_footer_share).performClick();
        // Detail gets forum g_1, feed c_me and post p_9; like gets the forum name with likeStatus
        // 1 and likeCount 3 passed through; share gets rssId r_9.
        assertEquals("[detail g_1 c_me p_9, like Runners 1 3, share r_9]", calls.toString());

        // The comment tap asks the server about g_1 asynchronously, so the test has to wait for
        // the result.
        row.findViewById(R.id.content_footer_comment).performClick();
        waitForMain(shadowOf(activity));
        ContentDetailAssistBean opened = (ContentDetailAssistBean) shadowOf(activity).getNextStartedActivityForResult()
                .intent.getSerializableExtra(ContentDetailAssist.EXTRA_DETAIL);
        assertEquals("p_9", opened.getTrendsId());
        // The detail bean asks for tab 1, unlike a row tap, which only reaches the listener.
        assertEquals(1, opened.getScrollToTab());

        // Dissolving g_1 makes the next check fail and show the dissolved-forum toast.
        server.forums.dissolve("g_1");
        row.findViewById(R.id.content_footer_comment).performClick();
        waitForMain(shadowOf(activity));
        assertEquals(activity.getString(com.syvero.forum.content.R.string.forum_has_dissolution_show_error_toast),
                ShadowToast.getTextOfLatestToast());
        // The first start was already taken above, so null here means the second tap started
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
