package com.syvero.forum.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.content.detail.binder.ContentDetailLineBinder;
import com.syvero.content.detail.impl.AContentDetailBinder;
import com.syvero.forum.content.R;
import com.syvero.forum.content.bean.EventForumContentDelete;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toongine.nativeapi.common.previewImage.PreviewImgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The forum post detail: loads and shows, comments and likes through the forum, closes when deleted. */
@RunWith(RobolectricTestRunner.class)
public class ForumContentDetailTest {

    /**
     * A fresh server for each test: setUp fills it and tearDown stops it, so forums, posts and
     * likes never carry over between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u1", "c_me", "Alice", "1");
        // The stored user id ties the app's session to user u1, whose card c_me is the viewing
        // feed that open() passes.
        SharedPreferencesUtil.getInstance().putUserId("u1");
        server.forums.addForum("g_1", "Runners");
        // Post p_1 in forum g_1, written by card c_bob; its author and title are what the first
        // rows must show.
        server.forums.addPost("p_1", "r_1", "g_1", "c_bob", "Bob", "Long run", "10 km at dawn");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about five seconds, and drains the main looper
     * after each sleep so callbacks posted by background requests run; the final assertTrue fails
     * the test if the condition never became true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }


    /**
     * Keeps only line binders among the screen's rows and joins their texts in List.toString form,
     * so a whole screen compares as one string; rows of any other binder type are left out of it.
     */
    private static String lines(ForumContentDetailActivity activity) {
        List<String> lines = new ArrayList<>();
        for (AContentDetailBinder row : activity.getRows()) {
            if (row instanceof ContentDetailLineBinder) {
                lines.add(String.valueOf(((ContentDetailLineBinder) row).getText()));
            }
        }
        return lines.toString();
    }

    /** Types into the comment bar and sends (past the app-wide 650 ms click window). */
    private static void send(Activity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(com.syvero.content.R.id.et_content)).append(text);
        // 700 ms leaves a 50 ms margin over the window; without the pause a send right after an
        // earlier tap would be swallowed.
        Thread.sleep(700);
        activity.findViewById(com.syvero.content.R.id.btn_send).performClick();
    }

    /**
     * The bean travels under EXTRA_DETAIL, and setup() runs create through resume, so loading has
     * already started when the test begins waiting.
     */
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
        // Joins c_me at level 3, the value the presenter later reports as its permission.
        server.forums.join("g_1", "c_me", 3);
        final ForumContentDetailActivity activity = open("p_1");
        waitFor(() -> lines(activity).contains("评论 0 · 赞 0"));
        // The exact list pins the row order: author, title, a view count already at 1 after this
        // first open, an empty line, then the counts line.
        assertEquals("[Bob, Long run, 浏览 1, , 评论 0 · 赞 0]", lines(activity));

        // Permission arrives by its own request; the third test shows that a send while it reads
        // "0" asks to join instead, so the test waits for "3" first.
        waitFor(() -> "3".equals(activity.getPresenter().getPermission()));
        send(activity, "Nice pace");
        // The comment shows as the last row, attributed to the user, and the first count goes from
        // 0 to 1 while the second stays 0.
        waitFor(() -> lines(activity).endsWith("评论 1 · 赞 0, 我: Nice pace]"));

        activity.findViewById(R.id.forum_content_detail_like).performClick();
        waitFor(() -> lines(activity).contains("评论 1 · 赞 1"));
        // Checks the server's record as well, so the screen is not just counting locally.
        assertTrue(server.forums.likes("p_1", "c_me"));

        // A second tap on the same button withdraws the like, and the second count drops back to
        // 0.
        activity.findViewById(R.id.forum_content_detail_like).performClick();
        waitFor(() -> lines(activity).contains("评论 1 · 赞 0"));
    }

    @Test
    public void commentBarSendsEmojiAndAPictureThatItPreviews() throws Exception {
        server.forums.join("g_1", "c_me", 3);
        final ForumContentDetailActivity activity = open("p_1");
        waitFor(() -> "3".equals(activity.getPresenter().getPermission()));
        View bar = activity.findViewById(R.id.forum_content_detail_comment);
        bar.findViewById(com.syvero.content.R.id.emoji_btn).performClick();
        // Tapping the emoji button puts a grid in extendRoot as its first child; clicking item 0
        // inserts that grid's first emoji into the bar.
        GridView panel = (GridView) ((LinearLayout) bar.findViewById(com.syvero.content.R.id.extendRoot)).getChildAt(0);
        panel.performItemClick(null, 0, 0);

        // A picture from the gallery: a tap on it opens the preview through trendsProvider.
        File png = new File(activity.getCacheDir(), "shot.png");
        // A real 8×8 PNG in the cache directory, so the picked URI points to a file that can be
        // read.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The emoji tap above is still inside the click window, so the image button would ignore a
        // tap made at once.
        Thread.sleep(700);
        bar.findViewById(com.syvero.content.R.id.img_btn).performClick();
        // Answers the picker the bar started with RESULT_OK and the file URI as data, as a gallery
        // would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Thread.sleep(700);
        bar.findViewById(com.syvero.content.R.id.img_comment).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImgActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra(PreviewImgActivity.DEFAULT_IMAGES).get(0).startsWith("file:///"));

        send(activity, "ok");
        waitFor(() -> lines(activity).endsWith("评论 1 · 赞 0, 我: [微笑]ok[图片]]"));
        assertEquals("", ((EditText) activity.findViewById(com.syvero.content.R.id.et_content)).getText().toString());
        // The emptied bar has no picture: a tap on its place opens no preview.
        Thread.sleep(700);
        // Clears earlier starts, so the null below can only come from the next tap.
        shadowOf(activity).clearNextStartedActivities();
        bar.findViewById(com.syvero.content.R.id.img_comment).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nonMemberIsOfferedToJoinAndOnlyManagersTop() throws Exception {
        // No join here, so c_me is outside g_1 and the presenter reports "0".
        final ForumContentDetailActivity activity = open("p_1");
        waitFor(() -> lines(activity).contains("评论 0 · 赞 0"));
        // Not in the forum: the comment asks to join (once the relation is known); joining reloads.
        waitFor(() -> "0".equals(activity.getPresenter().getPermission()));
        send(activity, "Hi");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Level 3 after the confirm shows that the join went through and the relation was loaded
        // again.
        waitFor(() -> "3".equals(activity.getPresenter().getPermission()));

        // A member may not top a post: the server's refusal shows.
        activity.findViewById(R.id.forum_content_detail_top).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast carries the server's own refusal text, not a message made up by the app.
        assertEquals("only the owner or a manager may do this", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedPostClosesTheScreen() throws Exception {
        // Deleting before the screen opens means the first load finds no post, and the screen
        // finishes itself.
        server.forums.deletePost("p_1");
        final ForumContentDetailActivity gone = open("p_1");
        waitFor(() -> gone.isFinishing());

        server.forums.addPost("p_2", "r_2", "g_1", "c_bob", "Bob", "Hills", "Repeats");
        final ForumContentDetailActivity open = open("p_2");
        waitFor(() -> lines(open).contains("Hills"));
        // For a screen that has already loaded, the delete event on RxBus for its post id is
        // enough to close it.
        RxBus.getInstance().send(new EventForumContentDelete("p_2"));
        waitFor(() -> open.isFinishing());
    }
}
