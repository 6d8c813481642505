/*
 * Stand-in for the HaiXin liveness SDK's detection screen com.livedetect.LiveDetectActivity (the
 * SDK is not served anywhere). It reads the "comprehensive_set" extra, opens the front camera
 * (Robolectric's camera here) and takes one preview frame. A frame with enough contrast counts as a
 * live face in view; a flat frame (covered or empty camera) or no frame within
 * selectActionsNum x singleActionDectTime seconds fails. It answers RESULT_OK with the bundle
 * "result" {mMove, mRezion, check_pass, pic_result}; pic_result is the frame's brightness as a JPEG.
 */
package com.livedetect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.livedetect.utils.LogUtil;

import java.io.ByteArrayOutputStream;

public class LiveDetectActivity extends Activity implements Camera.PreviewCallback {

    private static final String TAG = "LiveDetectActivity";
    /** Smallest spread between the darkest and brightest pixel that counts as a face in view. */
    private static final int MIN_CONTRAST = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private String actions;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle set = getIntent().getBundleExtra("comprehensive_set");
        actions = set == null ? "" : set.getString("actions", "");
        long timeoutMs = 1000L * number(set, "selectActionsNum", 1) * number(set, "singleActionDectTime", 8);
        try {
            camera = Camera.open(frontCameraId());
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (RuntimeException e) {
            LogUtil.i(TAG, "camera unavailable: " + e);
            finishWith(false, null, "camera unavailable");
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWith(false, null, "timeout");
            }
        }, timeoutMs);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        int pixels = size.width * size.height;
        if (data == null || data.length < pixels) {
            finishWith(false, null, "no frame");
            return;
        }
        // NV21: the first width x height bytes are the brightness plane.
        int[] colors = new int[pixels];
        int min = 255;
        int max = 0;
        for (int i = 0; i < pixels; i++) {
            int y = data[i] & 0xff;
            min = Math.min(min, y);
            max = Math.max(max, y);
            colors[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, size.width, size.height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        boolean live = max - min >= MIN_CONTRAST;
        finishWith(live, out.toByteArray(), live ? null : "no face in view");
    }

    private void finishWith(boolean pass, byte[] picture, String reason) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        Bundle result = new Bundle();
        result.putString("mMove", pass ? actions : "");
        result.putString("mRezion", reason);
        result.putBoolean("check_pass", pass);
        result.putByteArray("pic_result", picture);
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    private static int number(Bundle set, String key, int fallback) {
        try {
            return set == null ? fallback : Integer.parseInt(set.getString(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
