package com.syvero.toon.user.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.R;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Error path: with a stored session and no card, a failed card sync shows the error dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoggedInStartSyncErrorTest {

    private StandInServer server;

    @After
    public void tearDown() {
        // No null check is needed here, because the only test assigns server as its first step.
        server.stop();
    }

    @Test
    public void failedSyncShowsErrorDialogAndDropsTheSession() throws Exception {
        // The card server answers with an error (after a moment, as a real one would), so the sync tasks fail.
        server = StandInServer.startForApp();
        // Replaces the card-list endpoint with one that always fails, so the sync the launcher
        // starts after login cannot succeed.
        server.addEndpoint("/user/getListCard", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) throws StandInServer.Failure {
                try {
                    // The 300 ms delay keeps the failure from arriving before the launcher has
                    // reached its waiting state; an interrupt is re-flagged rather than swallowed.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // A 500 failure makes the server answer with an error instead of card data.
                throw new StandInServer.Failure(500, "card server down");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        LoggedInStartTest.storeSession(app);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog dialog = null;
        long end = System.currentTimeMillis() + 10000;
        // The sync runs off the main thread in real time, so the loop idles the main looper and
        // checks for a dialog every 20 ms, for up to 10 seconds.
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(20);
        }
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.welcome_data_error), shadowOf(dialog).getMessage().toString());
        // The positive button is the only action the dialog needs in order to end the start.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
        // The stored login flag is cleared, so the next start will no longer treat the session as
        // valid.
        assertTrue(!SharedPreferencesUtil.getInstance().getIsLoginSuccess());
    }

}
