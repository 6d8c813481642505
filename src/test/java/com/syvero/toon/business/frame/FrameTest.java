/*
 * Checks the card frame opened through frameProvider /openFrameByObj. openFrame routes an
 * OpenFrameBean from a host activity and builds FrameActivity from the intent the host recorded.
 * The first test covers a card with an avatar: title, back title, resized avatar address, first
 * plugin cell, the big-icon preview and back. The second covers a card with no image addresses,
 * which shows default drawables and opens no preview. The third covers an unknown card id, which
 * shows an error header and also opens no preview.
 */
package com.syvero.toon.business.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.frame.R;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.bean.OpenFrameBean;
import com.syvero.toon.business.frame.view.FrameActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toongine.nativeapi.common.previewImage.PreviewImgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The frame that frameProvider /openFrameByObj opens, with the big icon through imageProvider /openBigIcon. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    private StandInServer server;
    /**
     * Activity that the router starts the frame from; openFrame reads the started intent off it.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        SharedPreferencesUtil.getInstance().putUserId("u100");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void frameShowsTheVisitedCardAndItsBigIcon() throws Exception {
        // The card belongs to u200 while u100 is logged in, so the frame shows someone else's
        // card.
        String feedId = server.sceneCards.addCard("u200", "s1", "李四", 0, null);
        String avatar = "http://h5.example/h5/img/logo.png";
        server.sceneCards.setAvatar(feedId, avatar);
        Activity frame = openFrame(feedId);
        TextView title = frame.findViewById(R.id.tv_frame_title);
        waitFor(() -> "李四".equals(title.getText().toString()));
        assertEquals("同事搜索", ((TextView) frame.findViewById(R.id.tv_frame_back_title)).getText().toString());
        // The frame requests the avatar at an address with a size suffix added before the
        // extension, while the preview below receives the stored address unchanged.
        assertEquals("http://h5.example/h5/img/logo_600_600_90_0.png",
                frame.findViewById(R.id.iv_frame_avatar).getTag(com.syvero.toon.R.id.common_image_uri_tag));
        GridView plugins = frame.findViewById(R.id.gv_frame_app);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.rl_frame_app).getVisibility());
        // Builds the first grid cell straight from the adapter, with no recycled view, so no
        // layout pass is needed.
        View first = plugins.getAdapter().getView(0, null, plugins);
        assertEquals("群组", ((TextView) first.findViewById(R.id.tv_plugins_name)).getText().toString());

        frame.findViewById(R.id.iv_frame_avatar).performClick();
        Intent preview = shadowOf(frame).getNextStartedActivity();
        assertEquals(PreviewImgActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Collections.singletonList(avatar), preview.getStringArrayListExtra(PreviewImgActivity.DEFAULT_IMAGES));

        frame.findViewById(R.id.ll_frame_back).performClick();
        assertTrue(frame.isFinishing());
    }

    @Test
    public void cardWithoutImageAddressesShowsTheDefaultsAndNoBigIcon() throws Exception {
        String feedId = server.sceneCards.addCard("u200", "s1", "王五", 0, null);
        Activity frame = openFrame(feedId);
        TextView title = frame.findViewById(R.id.tv_frame_title);
        waitFor(() -> "王五".equals(title.getText().toString()));
        ImageView avatar = frame.findViewById(R.id.iv_frame_avatar);
        ImageView background = frame.findViewById(R.id.iv_frame_background);
        // With no avatar or background address, each ImageView holds a drawable created from a
        // default resource.
        assertEquals(com.syvero.toon.R.drawable.default_head_person132, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bg_basic_info_default_background, shadowOf(background.getDrawable()).getCreatedFromResId());
        avatar.performClick();
        assertNull(shadowOf(frame).getNextStartedActivity());
    }

    @Test
    public void unknownCardShowsTheErrorHeaderAndNoBigIcon() throws Exception {
        // No card was added under this id, so the frame's fetch finds nothing.
        Activity frame = openFrame("c_none");
        // The error title is looked up before waiting, so it must already be in the view tree
        // while hidden; waitFor then waits for it to become shown.
        View errorTitle = findText(frame.getWindow().getDecorView(), frame.getString(R.string.frame_error_title));
        waitFor(() -> errorTitle.isShown());
        frame.findViewById(R.id.iv_frame_avatar).performClick();
        assertNull(shadowOf(frame).getNextStartedActivity());
    }

    private Activity openFrame(String feedId) {
        OpenFrameBean bean = new OpenFrameBean();
        bean.setActivity(host);
        bean.setBeVisitFeedId(feedId);
        bean.setBackTitle("同事搜索");
        Map<String, Object> params = new HashMap<>();
        params.put("openFrameBean", bean);
        AndroidRouter.open("toon", "frameProvider", "/openFrameByObj", params).call();
        // Builds the frame from the intent the router started on the host, so the frame receives
        // the bean's contents.
        return Robolectric.buildActivity(FrameActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the first TextView whose whole text matches, in depth-first order, or null when none
     * does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks the condition before pumping the looper, with a 15-second limit; it throws
     * AssertionError instead of calling fail().
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
