/*
 * Runs the whole app start-up in one JVM test and reports where it ends up. start() starts
 * StandInServer, grants the permissions the manifest requests, and builds WelcomeActivity from a
 * launcher intent. It then drains the main looper in a loop and builds each activity the app asks
 * to start, so that activity becomes current. The loop ends once no new activity has appeared for
 * the settle period. The final screen, or a dialog showing on top of it, is walked by printTexts
 * for its texts and drawn into a PNG.
 */
package com.syvero.toon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.user.login.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: does the host's part under Robolectric. It starts the stand-in
 * server and points the app at it, starts the launcher as Android would, follows the screens the
 * app opens while the main looper runs, then prints the screen it reaches (activity class and
 * visible texts) and saves a PNG of it to target/screen.png. Run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // Reads this package's own manifest entry; GET_PERMISSIONS fills requestedPermissions so
        // every permission the app declares can be granted before any activity asks for it.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the activity through create, start, resume and visible, as a real launch
        // would.
        Activity current = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // quietSince resets each time a new activity is followed, so the loop waits for
        // start.settle milliseconds (default 3000) of no further navigation, not a fixed total
        // time.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < Long.getLong("start.settle", 3000)) {
            // Runs whatever background work has posted to the main thread so far, such as server
            // responses and delayed navigation.
            shadowOf(Looper.getMainLooper()).idle();
            // Pops the oldest intent the application recorded as started, so each intent is
            // handled once.
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents with no resolved component are skipped and the current screen stays.
            if (next != null && next.getComponent() != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity,
                // which fails the run.
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(c, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            // Gives worker threads time to finish, since idle() only runs tasks that are already
            // queued.
            Thread.sleep(50);
        }

        System.out.println("SCREEN " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is still showing is printed after the activity, and it replaces root, so
        // the PNG captures the dialog window rather than the screen beneath it.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("DIALOG");
            printTexts(dialog.getWindow().getDecorView());
            root = dialog.getWindow().getDecorView();
        }
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        // Bitmap.createBitmap rejects a zero width or height; a view that was never laid out is
        // drawn into a 1x1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + png.getAbsolutePath());
    }

    /**
     * Depth-first, in child order; isShown() is false when the view or any ancestor is not
     * visible, so a hidden subtree is skipped as a whole and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
