/*
 * Runs the face check from the real-name level screen against a StandInServer that knows one
 * person, whose registered face is a 64x48 grey gradient PNG. Each test saves a cached level or
 * leaves it out, opens /bjRealNameGrade through the router and clicks the face-check button.
 * capture() then feeds HaiXin detection one preview frame with the same left-to-right gradient.
 * Outcomes are awaited by polling started activities or toasts while idling the main looper. The
 * cases cover a cached L1 user, an L0 user who is refused, a missing cache filled by a status
 * query, info left behind by a previous user after logout, and a status query that the server
 * refuses.
 */
package com.syvero.toonauth.authentication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.livedetect.LiveDetectActivity;
import com.solbeto.router.AndroidRouter;
import com.syvero.stubs.server.FaceChecks;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.facecheck.CheckFaceStartActivity;
import com.syvero.toonauth.authentication.facecheck.HaiXinActivity;
import com.syvero.toonauth.authentication.presenter.AuthenticationProvider;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonlib.business.homepageround.view.HefeiCustomHomePageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import rx.Subscription;

/** The face check offered by the real-name level screen (bjrealname /bjRealNameGrade) for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameGradeFaceCheckTest {

    private StandInServer server;
    private FaceChecks.Person person;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Grey value v runs from 0 at x=0 to 63*255/64 = 251 at x=63, and the same value is packed
        // into red, green and blue so every pixel is grey.
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                int v = x * 255 / 64;
                img.setRGB(x, y, (v << 16) | (v << 8) | v);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // getChances later reads back this final 3, and the tests use that value to show no chance
        // was spent.
        person = server.faceChecks.addPerson("V7", "P7", "王五", "300400", "110105199001010011", "1", "1",
                png.toByteArray(), 3);
        // The cached info carries the person's toon number "300400" and personal id "P7", so this
        // user counts as already authenticated.
        RealNameAuthUtil.getInstance().saveRealNameInfo(new Gson().fromJson(
                "{\"data\":{\"toonNo\":\"300400\",\"personalId\":\"P7\",\"statusCode\":\"L1\"}}", TNPUserNewAuditInfo.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void authedUserPassesTheFaceCheckWithHisPersonInfo() throws Exception {
        Activity grade = openGradeScreen("L1");
        grade.findViewById(R.id.btn_auth_face_check).performClick();
        capture(grade);
        // The success page receives the person's toon number, and the level screen finishes once
        // the check has passed.
        Intent success = waitForStarted(grade, AuthCheckFaceSuccessActivity.class);
        assertEquals("300400", success.getStringExtra(AuthCheckFaceSuccessActivity.EXTRA_TOON_NUMBER));
        assertTrue(grade.isFinishing());
        assertEquals(3, person.getChances());
    }

    @Test
    public void userWithoutRealNameIsCheckedWithoutPersonInfoAndRefused() throws Exception {
        Activity grade = openGradeScreen("L0");
        grade.findViewById(R.id.btn_auth_face_check).performClick();
        capture(grade);
        // An L0 user still goes through detection, but the server refuses the check and a toast
        // appears; the chance count stays at 3.
        waitFor(() -> "认证信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, person.getChances());
    }

    @Test
    public void authedUserRightAfterLoginIsCheckedWithTheQueriedStatusAndRaisedToL2() throws Exception {
        SharedPreferencesUtil.getInstance().putMobile("13900000007");
        server.realNameAudits.audit("13900000007").level = "L1";
        // No level is cached, so the click first queries the status for the stored mobile, which
        // the server reports as L1.
        Activity grade = openGradeScreen(null);
        grade.findViewById(R.id.btn_auth_face_check).performClick();
        capture(grade);
        waitForStarted(grade, AuthCheckFaceSuccessActivity.class);
        // The cache keeps the L1 from the query, while the server's record has been raised to L2
        // by the passed check.
        assertEquals("L1", RealNameAuthUtil.getInstance().readRealNameStatus().getData().getStatusCode());
        assertEquals("L2", new AuthenticationProvider().newQueryUserAuditStatus("13900000007")
                .toBlocking().single().getData().getStatusCode());
    }

    @Test
    public void nextUserAfterALogoutIsCheckedWithHisOwnPersonInfo() throws Exception {
        // User A left his HF level and info on the device, as the home page stores them.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        sp.putUserId("uA");
        sp.putToken("tA");
        sp.putIsLoginSuccess(true);
        RealNameAuthUtil.getInstance().saveHFRealNameStatus("1");
        RealNameAuthUtil.getInstance().saveRealNameInfo(new Gson().fromJson(
                "{\"data\":{\"toonNo\":\"100100\",\"personalId\":\"PA\",\"statusCode\":\"L1\"}}", TNPUserNewAuditInfo.class));
        final List<RefreshAuthStatueEvent> events = new ArrayList<>();
        // Collects any RefreshAuthStatueEvent posted during logout; the list must still be empty
        // afterwards.
        Subscription watch = RxBus.getInstance().toObservable(RefreshAuthStatueEvent.class).subscribe(events::add);
        // The userquit route must clear A's HF level, which is checked right after.
        AndroidRouter.open("toon://userProvider/userquit", new HashMap()).call();
        watch.unsubscribe();
        assertNull(RealNameAuthUtil.getInstance().readHFRealNameStatus());
        assertTrue(events.isEmpty());

        // B logs in; the home page's first level query refreshes and stores B's info.
        sp.putUserId("uB");
        sp.putToken("tB");
        sp.putIsLoginSuccess(true);
        sp.putMobile("13900000007");
        server.realNameAudits.audit("13900000007").level = "L1";
        server.realNameAudits.audit("13900000007").toonNo = "300400";
        server.realNameAudits.audit("13900000007").personalId = "P7";
        // A FragmentActivity hosts the home page fragment, whose first level query stores B's
        // info, and waitFor blocks until the stored personal id is "P7".
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HefeiCustomHomePageFragment()).commitNow();
        waitFor(() -> RealNameAuthUtil.getInstance().readRealNameInfo() != null
                && "P7".equals(RealNameAuthUtil.getInstance().readRealNameInfo().getData().getPersonalId()));

        Activity grade = openGradeScreen(null);
        grade.findViewById(R.id.btn_auth_face_check).performClick();
        capture(grade);
        // The success page must carry B's toon number "300400", not the "100100" that A left
        // behind.
        Intent success = waitForStarted(grade, AuthCheckFaceSuccessActivity.class);
        assertEquals("300400", success.getStringExtra(AuthCheckFaceSuccessActivity.EXTRA_TOON_NUMBER));
        home.destroy(); // RxBus outlives the test: a live home page would store other info in the next one
    }

    @Test
    public void refusedStatusQueryShowsTheNetworkMessageAndStartsNoCheck() throws Exception {
        SharedPreferencesUtil.getInstance().putMobile(""); // the server refuses a query without a mobile
        Activity grade = openGradeScreen(null);
        grade.findViewById(R.id.btn_auth_face_check).performClick();
        // When the status query is refused, only the net_error toast appears: no activity starts
        // and no status is cached.
        waitFor(() -> grade.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(grade).getNextStartedActivity());
        assertNull(RealNameAuthUtil.getInstance().readRealNameStatus());
    }

    /** Opens the screen with the level stored as the settings screen stores it (none for null). */
    private static Activity openGradeScreen(String level) {
        // Passing null saves null, which is how a missing level is represented; otherwise
        // faceCheckNum is always 3.
        RealNameAuthUtil.getInstance().saveRealNameStatus(level == null ? null : new Gson().fromJson(
                "{\"data\":{\"statusCode\":\"" + level + "\",\"advanceAuditStatus\":{\"faceCheckNum\":3}}}",
                TNPUserNewAuditStatus.class));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", host);
        AndroidRouter.open("toon", "bjrealname", "/bjRealNameGrade", params).call();
        // The router starts the introduction page from the host, and the page is built from that
        // intent.
        return Robolectric.buildActivity(AuthenticationIntroduceActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The start page, then the HaiXin detection on one camera frame with the registered face's gradient. */
    private static void capture(Activity grade) throws Exception {
        // Waited for rather than read directly, because the start page can follow an asynchronous
        // status query.
        Intent start = waitForStarted(grade, CheckFaceStartActivity.class);
        CheckFaceStartActivity startPage = Robolectric.buildActivity(CheckFaceStartActivity.class, start).setup().get();
        startPage.findViewById(R.id.bt_startdect).performClick();
        HaiXinActivity haixin = Robolectric.buildActivity(HaiXinActivity.class,
                shadowOf(startPage).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult detect = shadowOf(haixin).getNextStartedActivityForResult();
        LiveDetectActivity live = Robolectric.buildActivity(LiveDetectActivity.class, detect.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(live, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Luma byte i gets column i % width scaled to 0..254 across the preview, so the frame
            // shows the registered face's gradient stretched to the preview width. The chroma
            // bytes after width*height are 128.
            frame[i] = (byte) (i >= size.width * size.height ? 128 : (i % size.width) * 255 / size.width);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Hands the detector's result to HaiXinActivity so that the face reaches the level
        // screen's check.
        shadowOf(haixin).receiveResult(detect.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
    }

    /**
     * Drains started intents until one targets the wanted class. Intents for other classes are
     * consumed and dropped, so a later call cannot see them.
     */
    private static Intent waitForStarted(Activity from, Class<?> activityClass) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(activityClass.getName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /**
     * Checks the condition, then sleeps 20 ms and idles the main looper on each pass, and fails
     * the test after 15 seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
