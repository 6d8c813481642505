package com.syvero.user.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.RSA.RSAUtils;
import com.syvero.toon.common.utils.RsaUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.user.common.tnp.TNPUserLoginOutput;
import com.syvero.user.login.bean.LoginRequestBean;
import com.syvero.user.login.bean.LoginResponseBean;
import com.syvero.user.login.bean.PubKeyResponseBean;
import com.syvero.user.login.model.HFLoginModel;
import com.syvero.user.login.util.LoginUtils;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toon.common.base.RxBus;
import com.syvero.user.login.view.HFLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import syvero.com.user.R;

/** The settings list (SettingActivity with the BJ fragment) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingListTest {

    /**
     * Started in setUp and stopped in tearDown around each test; the logout test reads its
     * sessions to check that the token was ended.
     */
    private StandInServer server;
    private SettingActivity activity;
    /**
     * The settings RecyclerView, found once after the activity is set up; row() reads every row
     * view from it.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.accounts.addUser("zhaoliu01", "13700000000", "abc123", "赵六", "11010519491231002X");
        HFLoginModel model = new HFLoginModel();
        // toBlocking().single() waits for the one emission of the RxJava call, so setUp goes on
        // only after the server answered; it throws if the call errors or emits other than exactly
        // once.
        PubKeyResponseBean key = model.getPubKey().toBlocking().single();
        LoginRequestBean request = new LoginRequestBean();
        request.setUsername("zhaoliu01");
        request.setKeyPairToken(key.getKeyPairToken());
        // The password is encrypted with the server's public key and Base64-encoded, and
        // keyPairToken is sent along so the server knows which key pair the password was encrypted
        // for.
        request.setPassword(RsaUtils.encryptBASE64(RSAUtils.encryptByPublicKey("abc123".getBytes(), key.getPublicKey())));
        LoginResponseBean reply = model.login(request).toBlocking().single();
        TNPUserLoginOutput output = new TNPUserLoginOutput();
        output.setUserId(reply.getToonUserId());
        output.setToken(reply.getAuthToken());
        // Stores the user id and token as the app's own login does; the logout tests read this
        // stored token and overwrite it.
        new LoginUtils().setUserLoginData(output, "0086");
        SharedPreferencesUtil.getInstance().putIsLoginSuccess(true);
        // As WelcomeActivity does at the app's start.
        SpecialStartActivitiesUtil.getInstance().initSpecialName("BJ");
        // The variant name must be set before the activity is built, because the first test
        // asserts that the container holds BJSettingFragment. setup() runs create through resume,
        // so the fragment's list is attached when findViewById runs.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        list = activity.findViewById(R.id.common_setting_list);
    }

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so no server outlives its test.
        server.stop();
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutEndsTheSession() throws Exception {
        assertEquals(BJSettingFragment.class, activity.getSupportFragmentManager()
                .findFragmentById(R.id.setting_fragment_container).getClass());
        // Six rows in all. Rows 0, 3 and 5 are clicked below, and row 1 is the real-name row
        // checked in its own test.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.account_setting), rowName(0));
        assertEquals(activity.getString(R.string.help_feedback), rowName(4));

        // Each click is checked at once, so every started Intent is paired with the row that
        // started it.
        row(0).performClick();
        assertEquals(BJAccountSettingActivity.class.getName(), next().getComponent().getClassName());
        row(3).performClick();
        assertEquals(BJSetUpActivity.class.getName(), next().getComponent().getClassName());
        row(5).performClick();
        assertEquals(BJAboutToonActivity.class.getName(), next().getComponent().getClassName());

        // Read before the click so the session check uses the token the user was logged in with,
        // whatever logout does to the stored value.
        String token = SharedPreferencesUtil.getInstance().getToken();
        activity.findViewById(R.id.setting_logout).performClick();
        // Logout goes through the server, so the login Intent is polled for rather than read once.
        Intent login = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(HFLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(server.accounts.hasSession(token));
        assertFalse(SharedPreferencesUtil.getInstance().getIsLoginSuccess());
    }

    @Test
    public void aRefusedLogoutShowsTheCodesMessageAndKeepsTheScreenUsable() throws Exception {
        // "expired" is a token that no login produced, so the server refuses the logout. The test
        // expects the refusal's message as a toast, meaning "login has expired, please log in
        // again".
        SharedPreferencesUtil.getInstance().putToken("expired");
        activity.findViewById(R.id.setting_logout).performClick();
        // getTextOfLatestToast stays null until a toast is shown, so waitFor returns as soon as
        // one appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // After the refusal the button is enabled again and no activity was started (null from
        // getNextStartedActivity), so the user stays on the settings screen and can try again.
        assertTrue(activity.findViewById(R.id.setting_logout).isEnabled());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void realNameRowFollowsTheStoredStatusOnTheRefreshEvent() throws Exception {
        // Right after login the real-name row shows "未认证" (not verified).
        assertEquals("未认证", rightText(1));
        SharedPreferencesUtil.getInstance().putMobile("13700000000");
        // The mobile number and status "2" are stored first. The test expects the row to show
        // "已认证" (verified) once the RxBus event is handled, and it polls because that can come
        // after send returns.
        RealNameAuthUtil.getInstance().saveHFRealNameStatus("2");
        RxBus.getInstance().send(new RefreshAuthStatueEvent());
        // The callable answers true or null because waitFor treats null as "not yet"; if the text
        // never changes, the test fails after ten seconds.
        waitFor(() -> "已认证".equals(rightText(1)) ? true : null);
    }

    /**
     * Scrolls the row into place and idles the main looper so RecyclerView lays it out; without
     * the idle, findViewHolderForAdapterPosition can give null and reading itemView would throw.
     */
    private android.view.View row(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rightText(int position) {
        return ((TextView) row(position).findViewById(R.id.setting_item_right_text)).getText().toString();
    }

    private String rowName(int position) {
        return ((TextView) row(position).findViewById(R.id.setting_item_name)).getText().toString();
    }

    /**
     * Returns and removes a started Intent, or null if none is left.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Polls for up to 10 seconds. Each pass idles the main looper so posted work runs, then calls
     * value, and the first non-null result is returned. Passes are 20 ms apart, so a toast that
     * appears on the third pass returns after about 40 ms of sleep. On timeout fail throws an
     * AssertionError, so the final return only satisfies the method's return type.
     */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        fail("nothing came");
        return null;
    }
}
