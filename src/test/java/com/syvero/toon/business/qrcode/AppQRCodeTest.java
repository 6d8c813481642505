/*
 * Building WelcomeActivity must leave ScanProvider holding the app download URL and logo.
 * AppQRCodeActivity must then render that URL as a QR image, which is decoded back with ZXing. The
 * test also covers share (copy link), save and the save popup. Native graphics mode gives bitmaps
 * real pixels, which the decoding and the saved file need. release sends a touch down/up pair,
 * clickRow finds a text row in a view tree and clicks it, and assertSaved reads the saved file's
 * path out of the toast.
 */
package com.syvero.toon.business.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syvero.toon.R;
import com.syvero.toon.business.qrcode.provider.ScanProvider;
import com.syvero.toon.business.qrcode.view.AppQRCodeActivity;
import com.syvero.toon.user.login.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The start stores the app QR content; the QR screen shows it, shares it and saves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppQRCodeTest {

    /**
     * The test expects the start-up to store this URL, the QR image to encode it and copy link to
     * put it on the clipboard.
     */
    private static final String URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.syvero.toon";

    @Test
    public void qrScreenShowsSharesAndSavesTheDownloadLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits up to 10 s, checking every 20 ms, without idling the main looper. If the URL never
        // arrives, the assertEquals below fails.
        long end = System.currentTimeMillis() + 10000;
        while (ScanProvider.getAppQRCodeUrl() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(URL, ScanProvider.getAppQRCodeUrl());
        assertEquals(R.drawable.logo_toon_144, ScanProvider.getAppLogoResId());

        AppQRCodeActivity activity = Robolectric.buildActivity(AppQRCodeActivity.class).setup().get();
        ImageView code = activity.findViewById(R.id.im_qrcode_show_image);
        // Decoding the shown bitmap and comparing the result with URL proves the image encodes
        // exactly that link.
        assertEquals(URL, decode(((BitmapDrawable) code.getDrawable()).getBitmap()));

        // Share: the panel lists the channels; copy link puts the link on the clipboard.
        release(activity.findViewById(R.id.rp_share_app));
        // The application shadow returns the popup shown most recently, which is the share panel
        // just opened.
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ViewGroup rows = (ViewGroup) panel.getContentView();
        clickRow(rows, app.getString(R.string.share_copy_link));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Save: the screenshot goes into the pictures folder.
        release(activity.findViewById(R.id.rp_save_app));
        // assertSaved deletes the file it checks. The second save below must therefore produce a
        // new toast and a new non-empty file to pass.
        assertSaved(activity);

        // The save popup (viewProvider /dialogOperate) saves too on its only entry.
        activity.showSavePhotoPopupWindow();
        // Idling lets the popup dialog finish showing before its rows are searched from the
        // content root.
        shadowOf(Looper.getMainLooper()).idle();
        clickRow((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content),
                app.getString(R.string.qrcode_save_picture));
        assertSaved(activity);
    }

    /**
     * Formatting the success string with an empty argument gives the text that comes before the
     * path. The rest of the toast is the path, provided the placeholder ends the string. The file
     * must be non-empty, and the delete must succeed, which means the file existed.
     */
    private static void assertSaved(AppQRCodeActivity activity) {
        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = activity.getString(R.string.qrcode_save_picture_success, "");
        assertTrue(toast, toast.startsWith(prefix));
        File saved = new File(toast.substring(prefix.length()));
        assertTrue(saved.length() > 0);
        assertTrue(saved.delete());
    }

    /**
     * Down and up share one timestamp and the point (5, 5) inside the view. Advancing the looper
     * clock by one second then runs work the view posts with a delay.
     */
    private static void release(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Fails the test when no row has the text, then idles so the click's posted work runs.
     */
    private static void clickRow(ViewGroup group, String text) {
        if (!findAndClick(group, text)) {
            fail("no row " + text);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that stops at the first TextView whose text equals the given text. It
     * returns that view's performClick result and does not look further, even when the result is
     * false.
     */
    private static boolean findAndClick(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child.performClick();
            }
            if (child instanceof ViewGroup && findAndClick((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the ARGB pixels in row order (stride = width) into a luminance source, binarizes it
     * and decodes it. QRCodeReader throws when it finds no code, which makes the test fail.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
