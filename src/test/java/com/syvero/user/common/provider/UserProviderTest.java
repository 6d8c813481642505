package com.syvero.user.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.syvero.stubs.server.StandInServer;
import com.syvero.stubs.server.UserCommonData;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.user.login.view.WelcomeActivity;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.user.common.tnp.TNPUserCommonPosition;
import com.syvero.user.login.view.HFLoginActivity;
import com.syvero.user.login.view.LoginActivity;
import com.syvero.user.login.view.SelectCountryActivity;
import com.syvero.user.setting.view.CommonInformationActivity;
import com.syvero.user.setting.view.CommonPositionsActivity;
import com.syvero.user.setting.view.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The toon://userProvider paths, as the app's callers open them. */
@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {

    /**
     * Every path below is this base plus "/" and the path name.
     */
    private static final String BASE = "toon://userProvider";

    private StandInServer server;
    /**
     * The launcher passed as "activity"; the intents it starts are read back from its shadow.
     */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        SpecialStartActivitiesUtil.getInstance().initSpecialName("BJ");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        sp.putUserId("u1");
        sp.putToken("t1");
        // User id, token and login flag make a live session, which the quit and login paths are
        // expected to end.
        sp.putIsLoginSuccess(true);
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openLoginActivityEndsTheSessionAndTheLoginScreenShowsThePrompt() throws Exception {
        // args turns the alternating names and values into the map the path reads; an empty phone
        // and theme type 0 are passed as given.
        AndroidRouter.open(BASE + "/openLoginActivity", args("activity", from, "prompt", "登录已失效，请重新登录",
                "phone", "", "themeType", 0)).call();
        // The session's user id is cleared at once, before the login screen is even built.
        assertEquals("", SharedPreferencesUtil.getInstance().getUserId());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(HFLoginActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(HFLoginActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Built from the started intent, the login screen shows the prompt in a dialog once the
        // looper is drained.
        assertTrue(shows(ShadowDialog.getLatestDialog(), "登录已失效，请重新登录"));

        Application app = RuntimeEnvironment.getApplication();
        AndroidRouter.open(BASE + "/openLoginByContext", args("context", app, "prompt", "请登录",
                "phone", "", "themeType", 0)).call();
        // The context variant starts from the Application and passes the prompt as the
        // "dialogMessage" extra.
        assertEquals("请登录", shadowOf(app).getNextStartedActivity().getStringExtra("dialogMessage"));
    }

    @Test
    public void userquitClearsTheStoredSessionAndTheNextStartOpensLogin() throws Exception {
        // Real-name status and info are stored first, so the checks after quitting show that they
        // are cleared.
        RealNameAuthUtil.getInstance().saveRealNameStatus(new Gson().fromJson("{\"data\":{\"statusCode\":\"L2\"}}",
                TNPUserNewAuditStatus.class));
        RealNameAuthUtil.getInstance().saveRealNameInfo(new Gson().fromJson("{\"data\":{\"toonNo\":\"100200\"}}",
                TNPUserNewAuditInfo.class));
        // userquit needs no arguments, so an empty map is passed.
        AndroidRouter.open(BASE + "/userquit", new HashMap()).call();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        assertEquals("", sp.getUserId());
        assertFalse(sp.getIsLoginSuccess());
        // The next user is not taken for this one by his real-name status or info.
        assertNull(RealNameAuthUtil.getInstance().readRealNameStatus());
        assertNull(RealNameAuthUtil.getInstance().readRealNameInfo());

        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the app's manifest requests, so the welcome screen starts with
        // all of them granted.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Marked as not the first start before the welcome screen is built.
        sp.putFirstStart(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda stores it in an array; a
        // lambda cannot assign a captured local.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(HFLoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void screenPathsOpenTheirScreensWithTheirExtrasAndRequestCodes() {
        AndroidRouter.open(BASE + "/openSetting", args("activity", from)).call();
        assertEquals(SettingActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        AndroidRouter.open(BASE + "/openCommonLocation", args("activity", from, "title", "选择地址",
                "backTitle", "返回设置", "source", 2, "requsetCode", 7)).call();
        ShadowActivity.IntentForResult result = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CommonPositionsActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals(7, result.requestCode);
        assertEquals(2, result.intent.getIntExtra("source", -1));
        // The screen shows the opener's title and back label.
        View shown = Robolectric.buildActivity(CommonPositionsActivity.class, result.intent).setup().get().getWindow().getDecorView();
        // The back label is shown with a "< " prefix before the given text.
        assertTrue(contains(shown, "选择地址") && contains(shown, "< 返回设置"));

        AndroidRouter.open(BASE + "/openCommonPositionWithAnim", args("activity", from, "leftText", "我的",
                "rightText", "", "isIconLeft", false, "enterType", 1, "requestCode", 8, "animation", new int[]{0, 0})).call();
        result = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CommonPositionsActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals("我的", result.intent.getStringExtra("backTitle"));
        assertEquals(8, result.requestCode);

        AndroidRouter.open(BASE + "/openCommonInformation", args("activity", from, "enterType", 1, "requestCode", 9)).call();
        result = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CommonInformationActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals(9, result.requestCode);

        // Given no title, the screen shows its own beside the given back label.
        AndroidRouter.open(BASE + "/openCommonInformationWithAnim", args("activity", from, "leftText", "返回设置",
                "rightText", "", "isIconLeft", false, "enterType", 1, "requestCode", 9, "animation", new int[]{0, 0})).call();
        shown = Robolectric.buildActivity(CommonInformationActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().get().getWindow().getDecorView();
        assertTrue(contains(shown, "常用信息") && contains(shown, "< 返回设置"));

        // The "type" argument, a phone number here, is passed on as the "type_select_country"
        // extra.
        AndroidRouter.open(BASE + "/openSelectCountry", args("activity", from, "type", "13800000000", "requestCode", 3)).call();
        result = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(SelectCountryActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals("13800000000", result.intent.getStringExtra("type_select_country"));

        AndroidRouter.open(BASE + "/openPhoneNum", args("activity", from, "prompt", "请输入手机号", "phone", "13800000000")).call();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800000000", intent.getStringExtra("phone"));
        // Unlike openLoginActivity, opening the phone number screen leaves the stored user id in
        // place.
        assertEquals("u1", SharedPreferencesUtil.getInstance().getUserId());
    }

    @Test
    public void commonPositionsComeFromTheServerAndStayForTheLocalGetters() throws Exception {
        // One-element arrays hold the values that the callbacks deliver, since a lambda cannot
        // assign a captured local.
        final Object[] added = new Object[1];
        AndroidRouter.open(BASE + "/addCommonPosition", args("userId", "u1", "name", "家", "locationDetail", "长江路1号",
                "locationCoordinate", "117.2,31.8", "adCodes", "340100")).call((Resolve<Object>) data -> added[0] = data);
        waitFor(() -> added[0] != null);
        assertEquals("家", ((TNPUserCommonPosition) added[0]).getName());

        final Object[] listed = new Object[1];
        AndroidRouter.open(BASE + "/getListCommonPosition", args("userId", "u1")).call((Resolve<Object>) data -> listed[0] = data);
        waitFor(() -> listed[0] != null);
        List<?> list = (List<?>) listed[0];
        assertEquals(1, list.size());
        // The listed position carries the same id the add returned, so the list reflects the
        // position just added.
        assertEquals(((TNPUserCommonPosition) added[0]).getCommonLocationId(), ((TNPUserCommonPosition) list.get(0)).getCommonLocationId());

        // getValue answers synchronously from what the earlier calls stored locally, with no
        // server round trip.
        List<?> kept = (List<?>) AndroidRouter.open(BASE + "/getCommonLocation", args("userId", "u1")).getValue();
        assertEquals("长江路1号", ((TNPUserCommonPosition) kept.get(0)).getLocationDetail());
        assertEquals("1", AndroidRouter.open(BASE + "/getConmLocaVersion").getValue());
        // The update time must be set after the list was fetched, so it is positive.
        assertTrue((Long) AndroidRouter.open(BASE + "/getCommonLocationUpdateTime").getValue() > 0);
    }

    @Test
    public void aPositionWithoutNameIsRejectedWithTheServerCode() throws Exception {
        final Exception[] error = new Exception[1];
        // An empty name goes through call with a null Resolve, so only the Reject runs, with the
        // server's error.
        AndroidRouter.open(BASE + "/addCommonPosition", args("userId", "u1", "name", "", "locationDetail", "长江路1号"))
                .call(null, (Reject) e -> error[0] = e);
        waitFor(() -> error[0] != null);
        // The rejection is an RxError carrying the server's bad-request code.
        assertEquals(UserCommonData.CODE_BAD_REQUEST, ((RxError) error[0]).errorCode);
        // Nothing is stored locally when the add is rejected.
        assertTrue(((List<?>) AndroidRouter.open(BASE + "/getCommonLocation", args("userId", "u1")).getValue()).isEmpty());
    }

    @Test
    public void checkVersionSaysUpToDateOrOffersTheNewerRelease() throws Exception {
        AndroidRouter.open(BASE + "/checkVersion", args("activity", from)).call();
        // With no release published on the server, the check reports via toast that the app is up
        // to date.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Publishing release 2.0 makes the next check offer it in a dialog whose title carries the
        // version name.
        server.userCommon.publishVersion(2, "2.0", "修复问题");
        AndroidRouter.open(BASE + "/checkVersion", args("activity", from)).call();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The positive button starts a VIEW intent whose address ends in the release's apk name.
        assertTrue(download.getDataString().endsWith("/download/toon-2.0.apk"));
    }

    @Test
    public void updateDeviceInfoReportsThisDeviceForTheLoggedInUser() throws Exception {
        // The device id comes from the stored preferences; the server records the device under
        // this id and the user id.
        String deviceId = SharedPreferencesUtil.getInstance().getDeviceId();
        // Called without an argument map, since the report is built from the stored session.
        AndroidRouter.open(BASE + "/updateDeviceInfo").call();
        waitFor(() -> server.userCommon.deviceOf("u1", deviceId) != null);
        assertEquals("android", server.userCommon.deviceOf("u1", deviceId).get("platform").getAsString());
    }

    /**
     * Even positions are names and odd positions values. An odd count throws
     * ArrayIndexOutOfBoundsException, a non-String name throws ClassCastException, and a repeated
     * name keeps its last value.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static boolean shows(Dialog dialog, String text) {
        // A null dialog yields false instead of throwing, so a missing dialog fails the assertion
        // cleanly.
        return dialog != null && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        // The whole text must equal the target, so a text that only contains it, such as "< 返回设置"
        // searched for without the prefix, does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first, and the search stops at the first matching view.
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (replies come back from io threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fifteen seconds on the wall clock, because the replies come from real io threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idled before every check, so replies already posted are delivered before the first
            // test of the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is what ends the loop when the condition
                // never holds.
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
