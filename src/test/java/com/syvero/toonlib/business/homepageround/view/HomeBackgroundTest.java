/*
 * Checks the home fragment's header image against what the StandInServer holds, first with no
 * background URL and then with a served PNG whose URL is set before a pull to refresh. The image
 * view's uri tag shows whether a load was started and for which URL. The drawable's width proves
 * the served bytes were decoded.
 */
package com.syvero.toonlib.business.homepageround.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonlib.R;
import com.syvero.topline.widget.CusPtrClassicFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The home tab's header background: what the home page server holds under /homepage/backgroundImg. */
@RunWith(RobolectricTestRunner.class)
public class HomeBackgroundTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        SharedPreferencesUtil.getInstance().putMobile("13800000002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeTabShowsTheServersBackground() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HefeiCustomHomePageFragment fragment = new HefeiCustomHomePageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        ImageView background = root.findViewById(R.id.iv_background);
        TextView hint = root.findViewById(R.id.search_text);
        // No background held: the empty URL leaves the view alone.
        waitFor(() -> server.homePages.searchHint.equals(hint.getText().toString()));
        // The condition never holds, so this always runs the full 300 ms of idling and returns
        // false, which is ignored.
        waitFor(() -> false, 300); // lets the background answer arrive
        // A null tag means no image load was started for the view.
        assertNull(background.getTag(com.syvero.toon.R.id.common_image_uri_tag));

        // An 8 by 4 picture encoded as PNG in memory; the final assertion reads its width of 8
        // back from the bitmap.
        BufferedImage img = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        server.addFile("/bg/home-head.png", "image/png", png.toByteArray());
        // The path in this URL matches the file added above.
        server.homePages.backgroundImageUrl = "http://img.homepage.example/bg/home-head.png";
        ((CusPtrClassicFrameLayout) root.findViewById(R.id.rotate_header_web_view_frame)).autoRefresh();
        // Waits up to 15 seconds for a bitmap drawable and fails with "timed out" if none arrives.
        waitFor(() -> background.getDrawable() instanceof BitmapDrawable);
        assertEquals(server.homePages.backgroundImageUrl, background.getTag(com.syvero.toon.R.id.common_image_uri_tag));
        assertEquals(8, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
    }

    /**
     * The strict form, which turns a timeout into a test failure.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        if (!waitFor(done, 15000)) {
            fail("timed out");
        }
    }

    /**
     * Checks the condition before each pause, so it returns true at once if the condition already
     * holds. It returns false once more than millis have passed, and idles the main looper every
     * 20 ms in between.
     */
    private static boolean waitFor(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
