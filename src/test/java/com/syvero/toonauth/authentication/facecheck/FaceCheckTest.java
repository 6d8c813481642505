package com.syvero.toonauth.authentication.facecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.livedetect.LiveDetectActivity;
import com.syvero.stubs.server.FaceChecks;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;
import com.syvero.toonauth.authentication.presenter.AuthenticationProvider;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthCheckFaceSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The face-check flow: SDK from the server, capture, comparison on the stand-in server, outcome. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCheckTest {

    private StandInServer server;
    private FaceChecks.Person person;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // The last argument, 2, is the person's number of comparison chances on the server.
        person = server.faceChecks.addPerson("V1", "P1", "张三", "100200", "11010519491231002X", "1", "1",
                gradientPng(), 2);
        // The local chance count, 2, matches the server's, so both can be checked after each
        // failure.
        RealNameAuthUtil.getInstance().saveRealNameStatus(new Gson().fromJson(
                "{\"data\":{\"statusCode\":\"L1\",\"advanceAuditStatus\":{\"faceCheckNum\":2}}}",
                TNPUserNewAuditStatus.class));
        // A plain activity hosts the check; the flow starts its pages from it and finishes it at
        // the end.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void matchingFaceOpensTheSuccessPage() throws Exception {
        final List<RefreshAuthStatueEvent> events = new ArrayList<>();
        // Collects refresh events sent on the RxBus during the check.
        RxBus.getInstance().toObservable(RefreshAuthStatueEvent.class).subscribe(events::add);
        new FaceCheckLogic(host, false, null, "V1", null, 0, null).startLivingCheck();
        capture(true);
        Intent success = waitForStarted(AuthCheckFaceSuccessActivity.class);
        assertEquals("100200", success.getStringExtra(AuthCheckFaceSuccessActivity.EXTRA_TOON_NUMBER));
        assertTrue(host.isFinishing());
        // The first comparison the server records for this person was made with "haixin".
        assertEquals("haixin", person.checkedWith.get(0));
        // The pages showing the real-name status are told to reload it.
        assertEquals(1, events.size());
    }

    @Test
    public void failuresStoreTheChancesLeftAndEndWithTheErrorDialog() throws Exception {
        new FaceCheckLogic(host, false, null, "V1", null, 0, null).startLivingCheck();
        capture(false);
        // The first failure, with one chance left, shows the retry dialog title; the local count
        // drops from 2 to 1.
        waitFor(() -> dialogTitle().equals("头像校验失败，请再试一次吧"));
        assertEquals(1, RealNameAuthUtil.getInstance().readRealNameStatus().getData().getAdvanceAuditStatus().getFaceCheckNum());

        // Retry runs the whole check again; the last chance fails too.
        ShadowDialog.getLatestDialog().findViewById(R.id.auth_dialog_ok).performClick();
        // The retry starts the flow again from the start page, so a second capture is needed.
        capture(false);
        // With the last chance used, the dialog shows a different title, and both the local and
        // server counts reach 0.
        waitFor(() -> dialogTitle().equals("人脸比对失败"));
        assertEquals(0, RealNameAuthUtil.getInstance().readRealNameStatus().getData().getAdvanceAuditStatus().getFaceCheckNum());
        assertEquals(0, person.getChances());
        ShadowDialog.getLatestDialog().findViewById(R.id.auth_dialog_ok).performClick();
        assertTrue(host.isFinishing());
        // A later status query reports the chances left, so no upgrade is offered again.
        server.realNameAudits.audit("13900000001").personalId = "P1";
        assertEquals(0, new AuthenticationProvider().newQueryUserAuditStatus("13900000001").toBlocking().single()
                .getData().getAdvanceAuditStatus().getFaceCheckNum());
    }

    /** Waits for the start page the check opens and runs the HaiXin detection on one frame. */
    private void capture(boolean sameFace) throws Exception {
        // Reads the intent the check sent to the start page and builds that page from it.
        Intent start = waitForStarted(CheckFaceStartActivity.class);
        CheckFaceStartActivity startPage = Robolectric.buildActivity(CheckFaceStartActivity.class, start).setup().get();
        startPage.findViewById(R.id.bt_startdect).performClick();
        HaiXinActivity haixin = Robolectric.buildActivity(HaiXinActivity.class,
                shadowOf(startPage).getNextStartedActivity()).setup().get();
        // HaiXinActivity asks for a result from the live-detect screen; the request is kept so its
        // result can be returned by hand.
        ShadowActivity.IntentForResult detect = shadowOf(haixin).getNextStartedActivityForResult();
        LiveDetectActivity live = Robolectric.buildActivity(LiveDetectActivity.class, detect.intent).setup().get();
        // Reads the private camera field of the live-detect screen, to get the preview size and to
        // push a frame into it.
        Camera camera = ReflectionHelpers.getField(live, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame has a full-size brightness plane of width*height bytes, followed by half that
        // size of colour bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            int x = i % size.width;
            int y = x * 255 / size.width;
            // Brightness bytes follow the column: with a width of 640, column 320 gets 127 for the
            // same face or 128 reversed. Colour bytes are 128. Values above 127 wrap to negative
            // bytes but keep their unsigned value.
            frame[i] = (byte) (i >= size.width * size.height ? 128 : sameFace ? y : 255 - y);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Returns the live-detect screen's result to HaiXinActivity, as the system would on
        // finish, which sends the frame on for comparison.
        shadowOf(haixin).receiveResult(detect.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog, a hidden dialog or a dialog without the title view is found,
        // so waitFor can poll with equals and never meet a null.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.auth_dialog_title) == null) {
            return "";
        }
        return ((TextView) dialog.findViewById(R.id.auth_dialog_title)).getText().toString();
    }

    /** The registered photo: the same brightness gradient the camera sees for the same face. */
    private static byte[] gradientPng() throws Exception {
        // A 64 by 48 grey image whose brightness is x*255/64 in each column; for example, column
        // 32 gets 127. This runs left to right like the camera frame for the same face.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                int v = x * 255 / 64;
                img.setRGB(x, y, (v << 16) | (v << 8) | v);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The next started activity of that class (Robolectric keeps one queue for all activities). */
    private Intent waitForStarted(Class<?> activityClass) throws Exception {
        // A one-element array lets the lambda hand the intent back, because a local variable it
        // captures cannot be reassigned.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Drains the shared queue and throws away intents for other classes until one of the
            // wanted class turns up.
            while ((next = shadowOf(host).getNextStartedActivity()) != null) {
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
     * Checks the condition before each wait, then sleeps 20 ms and idles the main looper; after 15
     * seconds of real time it fails the test.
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
