/*
 * Exercises the image preview screen under Robolectric. Each test builds the launch intent with
 * PreviewImgActivity.getIntent from a plain opener activity, starts the activity with it and
 * inspects its ViewPager. The URL test keeps the StandInServer running for the whole test, because
 * the pages fetch their images from it. The Base64 test uses the server only to obtain PNG bytes
 * and stops it before the activity starts. The URL test polls, alternating short sleeps with
 * idling the main looper, until the pages show drawables.
 */
package com.syvero.toongine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.ImageView;

import com.syvero.adapter.R;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toongine.nativeapi.common.previewImage.PreviewImgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewImgActivityTest {

    /** URL images page from the index given and each page shows its image from the stand-in server. */
    @Test
    public void urlImagesOpenAtTheCurrentIndexAndPage() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            AppCompatActivity opener = Robolectric.setupActivity(AppCompatActivity.class);
            String image = server.getUrl() + "/h5/img/logo.png";
            // The arguments are start index 1, the list of three URLs and image type 0. The query
            // suffixes keep the three entries distinct while all pointing at the same served file.
            Intent intent = PreviewImgActivity.getIntent(opener, 1,
                    new ArrayList<>(Arrays.asList(image + "?a", image + "?b", image + "?c")), 0);
            PreviewImgActivity activity = Robolectric.buildActivity(PreviewImgActivity.class, intent).setup().get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.toongine_preview_viewpager);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            // Switches page without smooth scrolling, then idles the looper so the pager settles
            // on page 2 before it is checked.
            pager.setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, pager.getCurrentItem());
            // Polls up to 100 times at 20 ms each, about two seconds, until every child the pager
            // currently holds has a drawable. The check compares against getChildCount rather than
            // the three items, because the pager need not hold a child for every item.
            for (int i = 0; i < 100 && countLoaded(pager) < pager.getChildCount(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(pager.getChildCount(), countLoaded(pager));
        } finally {
            server.stop();
        }
    }

    /** Base64 images (imageType 1) are decoded in place. */
    @Test
    public void base64ImagesAreDecoded() throws Exception {
        StandInServer server = StandInServer.start();
        String png;
        // Fetches the served PNG and stops the server at once. The activity below gets the image
        // as Base64 text, and NO_WRAP keeps line breaks out of the encoded string.
        try (InputStream in = new URL(server.getUrl() + "/h5/img/logo.png").openStream()) {
            png = Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } finally {
            server.stop();
        }
        AppCompatActivity opener = Robolectric.setupActivity(AppCompatActivity.class);
        Intent intent = PreviewImgActivity.getIntent(opener, 0, new ArrayList<>(Arrays.asList(png)), 1);
        PreviewImgActivity activity = Robolectric.buildActivity(PreviewImgActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.toongine_preview_viewpager);
        // With a single item the pager holds one child, and its drawable is checked straight after
        // setup with no polling.
        assertEquals(1, pager.getChildCount());
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
    }

    /**
     * Counts the pager's children that have a drawable. Each child is cast to ImageView, so every
     * page must be a plain ImageView.
     */
    private static int countLoaded(ViewPager pager) {
        int loaded = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i)).getDrawable() != null) {
                loaded++;
            }
        }
        return loaded;
    }

    /**
     * Drains the stream into memory in 4096-byte chunks until read returns -1. The caller owns the
     * stream and closes it.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
