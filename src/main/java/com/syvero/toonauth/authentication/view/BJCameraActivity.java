/*
 * Opens the default camera each time the activity resumes, sends its preview to an offscreen
 * texture and keeps each preview frame's bytes in lastFrame. onPause stops and releases the
 * camera. The shutter builds a grayscale bitmap from the first width×height bytes of the latest
 * frame and passes it to CropImgActivity.cropAndSave with the aspect from the intent. It then
 * returns the saved path and the type as RESULT_OK. With no camera or no frame the shutter does
 * nothing, and a failed save finishes with the default cancelled result.
 */
package com.syvero.toonauth.authentication.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.IOException;

import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toonauth.R;

/**
 * Takes a photo with the back camera: the shutter keeps the latest preview frame, cut to
 * aspectX:aspectY, and returns the saved JPEG's path (extra "imagePath") with the caller's type.
 */
public class BJCameraActivity extends BaseTitleActivity implements Camera.PreviewCallback {

    private static final String TAG = "BJCameraActivity";

    private Camera camera;
    private byte[] lastFrame;
    /**
     * The preview needs a target, but nothing is drawn on screen, so frames arrive only through
     * onPreviewFrame.
     */
    private final SurfaceTexture previewTexture = new SurfaceTexture(0);

    /**
     * The aspect and type are stored under CropImgActivity's keys, and takePhoto reads them back
     * the same way, so both activities return the same result extras.
     */
    public static void launchForResult(Activity activity, int aspectX, int aspectY, int requestCode, int type) {
        Intent intent = new Intent(activity, BJCameraActivity.class);
        intent.putExtra(CropImgActivity.EXTRA_ASPECT_X, aspectX);
        intent.putExtra(CropImgActivity.EXTRA_ASPECT_Y, aspectY);
        intent.putExtra(CropImgActivity.EXTRA_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.auth_camera_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        Button shutter = new Button(this);
        shutter.setId(R.id.auth_camera_shutter);
        shutter.setText(R.string.auth_camera_shutter);
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        return shutter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open returns null when there is no back camera, and the NullPointerException
            // from the next call lands in the RuntimeException branch. That branch, like the
            // IOException one, only logs, and the shutter then does nothing.
            camera = Camera.open();
            camera.setPreviewTexture(previewTexture);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            ToonLog.log_e(TAG, "camera unavailable: " + e);
        } catch (IOException e) {
            ToonLog.log_e(TAG, "camera unavailable: " + e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before release so that no frame arrives for a released camera.
        // Setting camera to null makes takePhoto ignore clicks until the next onResume.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Only the reference is kept, and every new frame replaces it, so the shutter always uses
        // the most recent frame.
        lastFrame = data;
    }

    private void takePhoto() {
        if (camera == null || lastFrame == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int pixels = size.width * size.height;
        // A 640×480 preview needs 307200 bytes; a shorter frame is ignored instead of being read
        // past its end.
        if (lastFrame.length < pixels) {
            return;
        }
        int[] colors = new int[pixels];
        for (int i = 0; i < pixels; i++) {
            int y = lastFrame[i] & 0xff;
            // Each byte becomes the same red, green and blue value with full alpha, so a byte of
            // 0x80 gives the opaque grey 0xFF808080.
            colors[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        Bitmap photo = Bitmap.createBitmap(colors, size.width, size.height, Bitmap.Config.ARGB_8888);
        Intent intent = getIntent();
        String path = CropImgActivity.cropAndSave(this, photo,
                intent.getIntExtra(CropImgActivity.EXTRA_ASPECT_X, 1), intent.getIntExtra(CropImgActivity.EXTRA_ASPECT_Y, 1));
        // If the save fails, no result is set, and the caller sees RESULT_CANCELED after finish.
        if (path != null) {
            Intent result = new Intent();
            result.putExtra(CropImgActivity.EXTRA_IMAGE_PATH, path);
            result.putExtra(CropImgActivity.EXTRA_TYPE, intent.getIntExtra(CropImgActivity.EXTRA_TYPE, 0));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
