package com.syvero.forum.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.content.detail.binder.ContentDetailLineBinder;
import com.syvero.content.detail.impl.AContentDetailBinder;
import com.syvero.forum.content.R;
import com.syvero.forum.content.bean.EventForumContentDelete;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The forum post detail: loads and shows, comments and likes through the forum, closes when deleted. */
@RunWith(RobolectricTestRunner.class)
public class ForumContentDetailTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u1", "c_me", "Alice", "1");
        SharedPreferencesUtil.getInstance().putUserId("u1");
        server.forums.addForum("g_1", "Runners");
        server.forums.addPost("p_1", "r_1", "g_1", "c_bob", "Bob", "Long run", "10 km at dawn");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }


    private static String lines(ForumContentDetailActivity activity) {
        List<String> lines = new ArrayList<>();
        for (AContentDetailBinder row : activity.getRows()) {
            if (row instanceof ContentDetailLineBinder) {
                lines.add(String.valueOf(((ContentDetailLineBinder) row).getText()));
            }
        }
        return lines.toString();
    }

    private ForumContentDetailActivity open(String contentId) {
        ContentDetailAssistBean bean = new ContentDetailAssistBean();
        bean.setFeedId("c_me");
        bean.setTrendsId(contentId);
        Intent intent = new Intent().putExtra(ContentDetailAssist.EXTRA_DETAIL, bean);
        ActivityController<ForumContentDetailActivity> controller =
                Robolectric.buildActivity(ForumContentDetailActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void detailLoadsAndMembersCommentAndLike() throws Exception {
        server.forums.join("g_1", "c_me", 3);
        final ForumContentDetailActivity activity = open("p_1");
        waitFor(() -> lines(activity).contains("评论 0 · 赞 0"));
        assertEquals("[Bob, Long run, 浏览 1, , 评论 0 · 赞 0]", lines(activity));

        ((EditText) activity.findViewById(R.id.forum_content_detail_comment)).setText("Nice pace");
        waitFor(() -> "3".equals(activity.getPresenter().getPermission()));
        activity.findViewById(R.id.forum_content_detail_send).performClick();
        waitFor(() -> lines(activity).endsWith("评论 1 · 赞 0, 我: Nice pace]"));

        activity.findViewById(R.id.forum_content_detail_like).performClick();
        waitFor(() -> lines(activity).contains("评论 1 · 赞 1"));
        assertTrue(server.forums.likes("p_1", "c_me"));

        activity.findViewById(R.id.forum_content_detail_like).performClick();
        waitFor(() -> lines(activity).contains("评论 1 · 赞 0"));
    }

    @Test
    public void nonMemberIsOfferedToJoinAndOnlyManagersTop() throws Exception {
        final ForumContentDetailActivity activity = open("p_1");
        waitFor(() -> lines(activity).contains("评论 0 · 赞 0"));
        // Not in the forum: the comment asks to join (once the relation is known); joining reloads.
        waitFor(() -> "0".equals(activity.getPresenter().getPermission()));
        activity.findViewById(R.id.forum_content_detail_send).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "3".equals(activity.getPresenter().getPermission()));

        // A member may not top a post: the server's refusal shows.
        activity.findViewById(R.id.forum_content_detail_top).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("only the owner or a manager may do this", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedPostClosesTheScreen() throws Exception {
        server.forums.deletePost("p_1");
        final ForumContentDetailActivity gone = open("p_1");
        waitFor(() -> gone.isFinishing());

        server.forums.addPost("p_2", "r_2", "g_1", "c_bob", "Bob", "Hills", "Repeats");
        final ForumContentDetailActivity open = open("p_2");
        waitFor(() -> lines(open).contains("Hills"));
        RxBus.getInstance().send(new EventForumContentDelete("p_2"));
        waitFor(() -> open.isFinishing());
    }
}
