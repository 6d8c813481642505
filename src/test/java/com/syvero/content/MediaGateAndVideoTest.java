package com.syvero.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvero.content.modular.view.MediaAuthorityCheckActivity;
import com.syvero.content.player.widget.TrendsVideoView;
import com.syvero.toon.common.ui.view.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The camera/mic gate and the inline video player. */
@RunWith(RobolectricTestRunner.class)
public class MediaGateAndVideoTest {

    /** A screen that needs camera and microphone (the gate has no subclass in the app yet). */
    public static class GateActivity extends MediaAuthorityCheckActivity {
        int granted;

        @Override
        public Header onCreateHeader(RelativeLayout headerLayout) {
            return null;
        }

        @Override
        public View onCreateContentView() {
            return null;
        }

        void check() {
            checkCameraAndAuDioaPermissions(new PermissionGrantInterface() {
                @Override
                public void onGranted() {
                    granted++;
                }

                @Override
                public void onDenied() {
                }

                @Override
                public void onBusy() {
                }
            });
        }
    }

    @Test
    public void deniedCameraOffersTheSettings() {
        GateActivity activity = Robolectric.setupActivity(GateActivity.class);
        activity.check();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(0, activity.granted);
    }

    @Test
    public void grantedCameraAndMicPass() {
        GateActivity activity = Robolectric.setupActivity(GateActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        activity.check();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.granted);
    }

    @Test
    public void videoPlaysPausesAndIsReleased() {
        String path = "/sdcard/trends/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        GateActivity activity = Robolectric.setupActivity(GateActivity.class);
        TrendsVideoView video = new TrendsVideoView(activity);
        video.setVideoUrl(path, true);
        video.startVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        video.pauseVideo();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        video.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
