/*
 * Checks the start of the app from the Application object through the welcome, guide and login
 * screens, and the permission-denied dialog. Most tests launch WelcomeActivity and read the next
 * started activity from the application's queue, polling in real time through
 * waitForStartedActivity. The permission test leaves permissions ungranted and feeds a denial to
 * onRequestPermissionsResult itself.
 */
package com.syvero.toon.user.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.R;
import com.syvero.toon.common.base.ToonApplication;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.user.login.view.GuideActivity;
import com.syvero.user.login.view.HFLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/**
 * Jobs 1-3: the app starts, a first start goes welcome -> guide -> login, a later start without a
 * session goes welcome -> login.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void applicationSetsUpWhatTheStartReads() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ToonApplication);
        assertEquals(app, AppContextUtils.getAppContext());
        // These values are read from the test build's metadata by the application at start, and
        // the welcome path depends on them being in place.
        assertEquals("", ToonMetaData.TOON_DOMAIN);
        assertTrue(ToonMetaData.HTTPS);
        assertEquals(144, ToonMetaData.TOON_APP_TYPE);
        assertEquals("toon", ToonMetaData.UMENG_CHANNEL);
        assertTrue(ScreenUtil.widthPixels > 0);
        assertTrue(CommonFilePathConfig.DIR_APP_NAME.endsWith("/toon"));
        // A non-null asyncInitializer shows that the application's background setup was created.
        assertNotNull(ToonApplication.getInstance().asyncInitializer);
    }

    @Test
    public void firstStartShowsGuideThenLoginAndLaterStartGoesToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting everything up front skips the permission request, so the welcome screen goes
        // straight to its timer.
        grantAll(app);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(welcome.findViewById(R.id.fl_welcome_page_container));
        Intent next = waitForStartedActivity(app);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen finishes itself once it hands over to the guide.
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.btn_guide_enter).performClick();
        // Unlike the welcome screen, the guide button starts the login screen at once, so no
        // polling is needed.
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(HFLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SharedPreferencesUtil.getInstance().isFirstStart());
        // The guide stores the version it was shown for under "guideLastVersion" and clears the
        // first-start flag.
        assertEquals("1", SharedPreferencesUtil.getInstance().getObject("guideLastVersion", String.class));
        HFLoginActivity login = Robolectric.buildActivity(HFLoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.rv_login));

        // The second launch finds first start off and no stored session, so it skips the guide.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        next = waitForStartedActivity(app);
        assertEquals(HFLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deniedPermissionAsksToOpenSettings() {
        Application app = RuntimeEnvironment.getApplication();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String[] needed = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        // The request goes to the system from the pool; the system answers "denied".
        long end = System.currentTimeMillis() + 5000;
        // The permission request is started from a worker pool, so the loop idles the main looper
        // until Robolectric records a request or 5 seconds pass; it does not sleep between checks.
        while (shadowOf(welcome).getLastRequestedPermission() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Request code 1 with all three permissions denied stands in for the system's answer.
        welcome.onRequestPermissionsResult(1, needed, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_setting),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The dialog cannot be cancelled, so the user has to choose one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        // The right button (1) opens the app's system settings page and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // hasDialog is reset when the dialog closes, so a later denial can show it again.
        assertFalse(welcome.hasDialog);
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's package through a "package:" URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Without a screen to start from, nothing opens.
        while (shadowOf(welcome).getNextStartedActivity() != null) {
            // the system's permission screens
        }
        AndroidRouter.open("toon", "commonProvider", "/openSystemSetting", new HashMap<String, Object>()).call();
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /**
     * Grants every permission the manifest requests, read from the package info.
     */
    private static void grantAll(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** The welcome timer and pool run in real time: idle the main looper until a screen opens. */
    private static Intent waitForStartedActivity(Application app) throws InterruptedException {
        // Polls the application's started-activity queue for up to 10 seconds, idling the main
        // looper and sleeping 20 ms between checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen opened");
    }
}
