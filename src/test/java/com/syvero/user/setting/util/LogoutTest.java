/*
 * Tests logout on the server and on the device, and the open-login path that forces a fresh
 * sign-in. setUp logs a user in: it fetches a key pair from HFLoginModel, RSA-encrypts the
 * password with the public key, logs in, and stores the reply through LoginUtils. Each test
 * therefore starts with a live server session and a stored one. The logout test ends the session,
 * shows that a second end fails, clears the local state and checks that WelcomeActivity then
 * routes to the login screen.
 */
package com.syvero.user.setting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.syvero.stubs.server.HefeiAccounts;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.utils.RSA.RSAUtils;
import com.syvero.toon.common.utils.RsaUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.user.login.view.WelcomeActivity;
import com.syvero.user.common.tnp.TNPUserLoginOutput;
import com.syvero.user.common.tnp.TNPUserLogoutInput;
import com.syvero.user.login.bean.LoginRequestBean;
import com.syvero.user.login.bean.LoginResponseBean;
import com.syvero.user.login.bean.PubKeyResponseBean;
import com.syvero.user.login.model.HFLoginModel;
import com.syvero.user.login.mutual.BJOpenLoginAssist;
import com.syvero.user.login.util.LoginUtils;
import com.syvero.user.login.view.HFLoginActivity;
import com.syvero.user.setting.model.SettingModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logout (server session and stored session) and the open-login path, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.accounts.addUser("zhaoliu01", "13700000000", "abc123", "赵六", "11010519491231002X");
        HFLoginModel model = new HFLoginModel();
        // toBlocking().single() waits for the one reply, so setUp runs in order without polling
        // the looper.
        PubKeyResponseBean key = model.getPubKey().toBlocking().single();
        LoginRequestBean request = new LoginRequestBean();
        request.setUsername("zhaoliu01");
        request.setKeyPairToken(key.getKeyPairToken());
        // The password goes as Base64 of the RSA-encrypted bytes, together with the key pair token
        // of the same key.
        request.setPassword(RsaUtils.encryptBASE64(RSAUtils.encryptByPublicKey("abc123".getBytes(), key.getPublicKey())));
        LoginResponseBean reply = model.login(request).toBlocking().single();
        TNPUserLoginOutput output = new TNPUserLoginOutput();
        output.setUserId(reply.getToonUserId());
        output.setToken(reply.getAuthToken());
        new LoginUtils().setUserLoginData(output, "0086");
        // The login flag is set separately, after setUserLoginData stores the user id, token and
        // tele code.
        SharedPreferencesUtil.getInstance().putIsLoginSuccess(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logoutEndsTheServerSessionClearsTheStoredOneAndTheNextStartLogsIn() throws Exception {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        TNPUserLogoutInput input = new TNPUserLogoutInput();
        input.setUserId(sp.getUserId());
        input.setToken(sp.getToken());
        // Ends the session on the server; hasSession then confirms the token is gone.
        new SettingModel().userQuit(input).toBlocking().single();
        assertFalse(server.accounts.hasSession(input.getToken()));
        try {
            new SettingModel().userQuit(input).toBlocking().single();
            fail("a second logout of the same session must fail");
        } catch (RuntimeException e) {
            assertEquals(HefeiAccounts.CODE_SESSION_INVALID, ((RxError) e.getCause()).errorCode);
        }

        // Clears the stored session, after which the user id reads back as an empty string rather
        // than null.
        new SettingUtils().userQuit();
        assertEquals("", sp.getUserId());
        assertFalse(sp.getIsLoginSuccess());

        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the app's manifest requests before WelcomeActivity starts.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        sp.putFirstStart(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The welcome screen may route after a delay, so the application's started intents are
        // polled.
        assertEquals(HFLoginActivity.class.getName(), waitForStarted(app).getComponent().getClassName());
    }

    @Test
    public void openLoginClearsTheSessionAndOpensLoginWithThePrompt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes the prompt text with empty or null remaining arguments. The call clears the
        // stored user id and starts HFLoginActivity with the prompt under dialogMessage and the
        // clear-task flag set.
        new BJOpenLoginAssist().openLoginActivity(from, "请重新登录", "", "", 0, null);
        assertEquals("", SharedPreferencesUtil.getInstance().getUserId());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(HFLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("请重新登录", intent.getStringExtra("dialogMessage"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Polls the application's started list for up to 15000 ms, idling the main looper and sleeping
     * 20 ms between tries.
     */
    private static Intent waitForStarted(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        fail("no screen opened");
        // fail throws, so this return is never reached.
        return null;
    }
}
