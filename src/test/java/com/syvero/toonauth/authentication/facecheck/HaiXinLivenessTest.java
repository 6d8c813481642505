/*
 * Drives the HaiXin face check from start to finish under Robolectric. The test installs a
 * callback on AbstractLivingCheck.mCallBack, starts the check from a plain host activity and
 * clicks through CheckFaceStartActivity. HaiXinActivity then launches LiveDetectActivity for a
 * result. The test feeds that activity one synthetic NV21 preview frame through the shadow camera
 * and hands the detector's result back to HaiXinActivity. The two tests differ only in the frame:
 * a horizontal brightness gradient is expected to reach onSuccess with an image as wide as the
 * preview, and a flat grey frame is expected to reach onFail; the callback records each outcome in
 * the fields below.
 */
package com.syvero.toonauth.authentication.facecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.widget.TextView;

import com.livedetect.LiveDetectActivity;
import com.syvero.toonauth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** HaiXin liveness: start page, detection on the camera's frame, result back to the callback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HaiXinLivenessTest {

    /**
     * Set by onSuccess and left null when detection fails, which is what the failing case asserts.
     */
    private byte[] face;
    private boolean failed;

    @Test
    public void detectionHandsTheCameraFaceToTheCallback() {
        HaiXinActivity haixin = runDetection(true);
        // The decoded width must equal the camera's preview width, so the face handed to the
        // callback comes from the fed frame at full width.
        Bitmap picture = BitmapFactory.decodeByteArray(face, 0, face.length);
        assertEquals(previewSize.width, picture.getWidth());
        assertTrue(haixin.isFinishing());
    }

    @Test
    public void aFlatFrameFailsTheCheck() {
        runDetection(false);
        assertNull(face);
        assertTrue(failed);
    }

    private LiveDetectActivity lastLive;
    private Camera.Size previewSize;

    /**
     * The callback is static, so it is set before the check starts and each run replaces the
     * previous one. Returns HaiXinActivity after it has received the detector's result, so callers
     * can check that it finished.
     */
    private HaiXinActivity runDetection(boolean faceInView) {
        AbstractLivingCheck.mCallBack = new CheckFaceCallBack() {
            @Override
            public void onSuccess(byte[] bestface) {
                face = bestface;
            }

            @Override
            public void onFail() {
                failed = true;
            }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HaiXinCheckFace().startLivingCheck(host);

        // The host only records the start intent and does not launch it, so the test builds
        // CheckFaceStartActivity from that intent.
        CheckFaceStartActivity start = Robolectric.buildActivity(CheckFaceStartActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("人脸识别", ((TextView) start.findViewById(R.id.actionbar_title)).getText().toString());
        start.findViewById(R.id.bt_startdect).performClick();
        assertTrue(start.isFinishing());

        HaiXinActivity haixin = Robolectric.buildActivity(HaiXinActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult detect = shadowOf(haixin).getNextStartedActivityForResult();
        // The detector is configured through the "comprehensive_set" bundle, and its "actions"
        // value is compared as the exact string that HaiXinActivity sends.
        assertEquals("279", detect.intent.getBundleExtra("comprehensive_set").getString("actions"));

        lastLive = Robolectric.buildActivity(LiveDetectActivity.class, detect.intent).setup().get();
        // The camera is read reflectively to reach the shadow camera, which owns the preview
        // callback.
        Camera camera = ReflectionHelpers.getField(lastLive, "camera");
        previewSize = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(previewSize, faceInView));
        assertTrue(lastLive.isFinishing());
        // Passes on the detector's result code and intent the way onActivityResult would receive
        // them, and that is the point at which HaiXinActivity calls the callback.
        shadowOf(haixin).receiveResult(detect.intent, shadowOf(lastLive).getResultCode(),
                shadowOf(lastLive).getResultIntent());
        return haixin;
    }

    /** An NV21 frame: a brightness gradient (a face in view) or a flat grey (nothing in view). */
    private static byte[] frame(Camera.Size size, boolean faceInView) {
        byte[] data = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // In a 640-wide frame the luma rises from 0 at x=0 to 639*255/640 = 254 at the
                // last column, and every row is the same.
                data[y * size.width + x] = (byte) (faceInView ? x * 255 / size.width : 128);
            }
        }
        // Chroma is set to 128, the neutral value, so both kinds of frame are colourless and
        // differ only in brightness.
        for (int i = size.width * size.height; i < data.length; i++) {
            data[i] = (byte) 128;
        }
        return data;
    }
}
