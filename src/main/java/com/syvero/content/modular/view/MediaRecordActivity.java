/*
 * Toggles one button between starting and stopping a MediaRecorder that writes into the cache
 * directory, then hands the result back to the caller. A tap while idle goes through the
 * permission gate (camera and microphone for a video, microphone only for a voice) and starts the
 * recorder once access is granted. A tap while recording stops it, puts the path, the rounded
 * duration and an optional first-frame JPEG into the result, and finishes. A non-null mRecorder is
 * what marks a recording in progress, and every failure path clears it so the next tap starts
 * over.
 */
package com.syvero.content.modular.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syvero.content.R;
import com.syvero.content.util.ContentLog;
import com.syvero.content.util.FileUtils;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a video (extra EXTRA_VIDEO true; camera and microphone are checked first) or a voice
 * (microphone only). The button starts the recording and stops it; then the screen returns
 * RESULT_OK with the file (EXTRA_PATH), its length in seconds (EXTRA_DURATION) and, for a video,
 * its first frame as a JPEG (EXTRA_THUMB, when it can be read).
 */
public class MediaRecordActivity extends MediaAuthorityCheckActivity {

    private static final String TAG = "MediaRecordActivity";
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_DURATION = "duration";
    public static final String EXTRA_THUMB = "thumb";

    /**
     * Set from EXTRA_VIDEO in onCreateHeader; it decides the title, the permission checks, the
     * file type and the encoders.
     */
    private boolean mVideo;
    private MediaRecorder mRecorder;
    private File mFile;
    /**
     * The elapsedRealtime value at start, used only to compute the duration.
     */
    private long mStartTime;
    private Button mButton;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        mVideo = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        return new Header.Builder(this, headerLayout)
                .setTitle(getString(mVideo ? R.string.content_record_video : R.string.content_record_voice))
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        mButton = new Button(this);
        mButton.setId(R.id.media_record_button);
        mButton.setText(R.string.content_record_start);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A live recorder means this tap is the stop tap.
                if (mRecorder != null) {
                    stop();
                    return;
                }
                PermissionGrantInterface start = new PermissionGrantInterface() {
                    @Override
                    public void onGranted() {
                        start();
                    }

                    @Override
                    public void onDenied() {
                        // reached for the voice only: the video's denials get the gate's dialogs
                        ToastUtil.showTextViewPrompt(R.string.content_publish_permission_video_prompt);
                    }

                    @Override
                    public void onBusy() {
                        showAudioHasUseDialog();
                    }
                };
                if (mVideo) {
                    checkCameraAndAuDioaPermissions(start);
                } else {
                    checkAudioPermission(start);
                }
            }
        });
        return mButton;
    }

    private void start() {
        // A timestamped name in the cache directory: .mp4 for a video, .m4a for a voice, both in
        // an MPEG-4 container.
        mFile = new File(getCacheDir(), "record_" + System.currentTimeMillis() + (mVideo ? ".mp4" : ".m4a"));
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: sources, then output format, then encoders, then
            // output file, then prepare and start; moving a step makes the recorder throw an
            // IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (mVideo) {
                mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            }
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (mVideo) {
                mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            }
            mRecorder.setOutputFile(mFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            ContentLog.log_e(TAG, "cannot record: " + e);
            mRecorder.release();
            mRecorder = null;
            ToastUtil.showTextViewPrompt(R.string.content_record_fail);
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mButton.setText(R.string.content_record_stop);
    }

    private void stop() {
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example on a stop right after start. That case deletes the file, resets the button
            // and keeps the screen open.
            mRecorder.stop();
        } catch (RuntimeException e) {
            ContentLog.log_e(TAG, "recording too short: " + e);
            mRecorder.release();
            mRecorder = null;
            mFile.delete();
            mButton.setText(R.string.content_record_start);
            ToastUtil.showTextViewPrompt(R.string.content_record_fail);
            return;
        }
        mRecorder.release();
        mRecorder = null;
        Intent data = new Intent();
        data.putExtra(EXTRA_PATH, mFile.getPath());
        // Rounds to the nearest second with a floor of 1: 2600 ms gives (2600 + 500) / 1000 = 3,
        // and 300 ms gives 0, which is raised to 1.
        data.putExtra(EXTRA_DURATION, (int) Math.max(1, (SystemClock.elapsedRealtime() - mStartTime + 500) / 1000));
        Bitmap frame = mVideo ? FileUtils.createVideoThumbnail(mFile.getPath()) : null;
        if (frame != null) {
            // The frame is saved next to the recording with ".jpg" appended, at JPEG quality 90.
            // EXTRA_THUMB is added only when the stream opens and the write throws no IOException.
            File thumb = new File(mFile.getPath() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                data.putExtra(EXTRA_THUMB, thumb.getPath());
            } catch (IOException e) {
                ContentLog.log_e(TAG, "no first frame: " + e);
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen mid-recording releases the recorder without setting a result; the
        // partial file stays in the cache.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        super.onDestroy();
    }
}
