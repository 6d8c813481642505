/*
 * Calls JumpH5Utils.jumpH5, which asks the StandInServer for a code tied to the toon number and
 * then starts AppDisplayActivity with an OpenAppInfo whose url carries that code. The start
 * happens off the calling thread, so waitForPage polls the host's started intents and idles the
 * main looper until an intent appears. With a toon number, "&code=" and 32 hex characters are
 * appended after the url's existing query. Without one, the page opens with the url exactly as
 * given.
 */
package com.syvero.toonauth.authentication.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.router.provider.app.OpenAppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Auth H5: the page opens in AppDisplayActivity with the server's code for the toon number. */
@RunWith(RobolectricTestRunner.class)
public class JumpH5Test {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void authPageGetsTheCodeOrOpensWithoutIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JumpH5Utils.jumpH5(activity, JumpH5Utils.getAuthAppId(), JumpH5Utils.getChangePwdUrl() + "?x=1", "100200");
        OpenAppInfo info = waitForPage(activity);
        // The url is passed as the assertion message, so a mismatch prints the actual value.
        assertTrue(info.url, info.url.matches("https://auth\\.example/.*authChangePass\\?x=1&code=[0-9a-f]{32}"));

        // Without a toon number the server refuses the code; the page still opens, as given.
        JumpH5Utils.jumpH5(activity, "478", "https://auth.example/a.html", null);
        assertEquals("https://auth.example/a.html", waitForPage(activity).url);
    }

    private static OpenAppInfo waitForPage(Activity activity) throws Exception {
        // Polls for at most 15 seconds before failing the test.
        long end = System.currentTimeMillis() + 15000;
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The sleep gives background work time to progress, and idling the main looper runs
            // the callbacks it posted, including the one that starts the page.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AppDisplayActivity.class.getName(), started.getComponent().getClassName());
        // The page's url is read from the serialised OpenAppInfo under "openAppInfo", not from the
        // intent's data.
        return (OpenAppInfo) started.getSerializableExtra("openAppInfo");
    }
}
