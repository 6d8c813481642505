package com.syvero.forum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.syvero.card.R;
import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.forum.detail.ContentDetailAssist;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.basicmodule.card.view.CardLevelActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.topline.util.TransitionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The feed's forums (from the level screen's task) and a forum's page (from the headlines' jump). */
@RunWith(RobolectricTestRunner.class)
public class ForumListsTest {

    /**
     * A new server for each test, stopped in tearDown, so forums and posts never carry over.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        SharedPreferencesUtil.getInstance().putUserId("u1");
        server.forums.addForum("g_1", "Runners");
        server.forums.addForum("g_2", "Cyclists");
        server.forums.addForum("g_3", "Swimmers");
        server.forums.join("g_1", "f_me", 3);
        server.forums.join("g_1", "f_bob", 1);
        // f_me belongs to g_1 and g_3 but not g_2, so its list has two rows; the joins give g_1
        // two members and g_3 one.
        server.forums.join("g_3", "f_me", 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 200 polls of 50 ms, about ten seconds, draining the main looper between polls;
        // assertTrue fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void levelTaskListsTheFeedsForumsAndOpensOne() throws Exception {
        // The feedId extra tells the level screen whose card it shows, and that feed is carried on
        // to the forum list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardLevelActivity.class).putExtra("feedId", "f_me");
        CardLevelActivity level = Robolectric.buildActivity(CardLevelActivity.class, intent).setup().get();
        level.findViewById(R.id.card_level_join_forum).performClick();
        // Replays the intent the level screen started, so its extras reach ForumRelationActivity
        // exactly as that screen put them in.
        ForumRelationActivity forums = Robolectric.buildActivity(ForumRelationActivity.class,
                shadowOf(level).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) forums.findViewById(R.id.forum_list);
        waitFor(() -> list.getCount() == 2);
        // Each row is a plain string made of the forum name and its member count in full-width
        // parentheses.
        assertEquals("Runners（2人）", list.getItemAtPosition(0));
        assertEquals("Swimmers（1人）", list.getItemAtPosition(1));

        // Position 1 is the g_3 row; the page intent must carry that forum id and the visiting
        // feed f_me.
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(forums).getNextStartedActivityForResult().intent;
        assertEquals(ForumMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("g_3", page.getStringExtra(ForumMainActivity.EXTRA_FORUM_ID));
        assertEquals("f_me", page.getStringExtra(ForumMainActivity.EXTRA_VISIT_FEED_ID));
    }

    @Test
    public void headlinesJumpOpensTheForumsPostsAndAPostsDetail() throws Exception {
        server.forums.addPost("p_1", "r_1", "g_1", "f_bob", "Bob", "Long run", "10 km");
        server.forums.addPost("p_2", "r_2", "g_1", "f_bob", "Bob", "Hills", "Repeats");
        server.forums.addPost("p_3", "r_3", "g_2", "f_bob", "Bob", "Tour", "Alps");
        // Three posts in g_1, one of them deleted at once, and one in g_2, so the g_1 page should
        // list exactly two.
        server.forums.addPost("p_4", "r_4", "g_1", "f_bob", "Bob", "Gone", "");
        server.forums.deletePost("p_4");
        AppCompatActivity headlines = Robolectric.setupActivity(AppCompatActivity.class);
        // jumpGroup starts the forum page for result from a plain activity; the test replays that
        // intent into a real ForumMainActivity.
        TransitionUtils.jumpGroup(headlines, "f_me", "g_1");
        ForumMainActivity forum = Robolectric.buildActivity(ForumMainActivity.class,
                shadowOf(headlines).getNextStartedActivityForResult().intent).setup().get();
        final ListView list = (ListView) forum.findViewById(R.id.forum_list);
        waitFor(() -> list.getCount() == 2);
        // The later-added post comes first, so position 1 is p_1.
        assertEquals("Hills", list.getItemAtPosition(0));
        assertEquals("Long run", list.getItemAtPosition(1));

        list.performItemClick(null, 1, 1);
        ContentDetailAssistBean detail = (ContentDetailAssistBean) shadowOf(forum).getNextStartedActivityForResult()
                .intent.getSerializableExtra(ContentDetailAssist.EXTRA_DETAIL);
        assertEquals("p_1", detail.getTrendsId());
        // The detail bean keeps the visiting feed f_me, not the post author's feed.
        assertEquals("f_me", detail.getFeedId());

        // An unknown forum: the refusal shows and the page stays empty.
        TransitionUtils.jumpGroup(headlines, "f_me", "g_9");
        // g_9 was never added, so the server refuses and the refusal text appears as a toast.
        ForumMainActivity unknown = Robolectric.buildActivity(ForumMainActivity.class,
                shadowOf(headlines).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("no such forum", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) unknown.findViewById(R.id.forum_list)).getCount());
    }
}
