/*
 * Robolectric tests for the video recorder's camera and microphone gate, and for the inline video
 * player's lifecycle. The recorder tests drive the record button, either denying the camera so a
 * settings prompt appears or granting both permissions so a start/stop cycle returns a result
 * intent. The player test registers a fake clip with ShadowMediaPlayer, then follows the first
 * player the view creates through the started, paused and end states.
 */
package com.syvero.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.syvero.content.modular.view.MediaRecordActivity;
import com.syvero.content.player.widget.TrendsVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The camera/mic gate of the video recorder, and the inline video player. */
@RunWith(RobolectricTestRunner.class)
public class MediaGateAndVideoTest {

    /**
     * Starts the recorder in video mode through create, start and resume, so its views exist
     * before a test clicks them.
     */
    private static MediaRecordActivity video() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaRecordActivity.class);
        return Robolectric.buildActivity(MediaRecordActivity.class, intent.putExtra(MediaRecordActivity.EXTRA_VIDEO, true))
                .setup().get();
    }

    @Test
    public void deniedCameraOffersTheSettings() {
        MediaRecordActivity activity = video();
        activity.findViewById(R.id.media_record_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No system permission prompt appears here, so the denial is passed straight to the
        // activity's callback under request code 1.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button leads to the system's application settings list.
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // The button still shows its start label, so the denial did not start a recording.
        assertEquals(activity.getString(R.string.content_record_start), ((Button) activity.findViewById(R.id.media_record_button)).getText());
    }

    @Test
    public void grantedCameraAndMicRecordAVideo() {
        MediaRecordActivity activity = video();
        // Both permissions are granted before the first click, so the gate passes without calling
        // onRequestPermissionsResult.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Button record = (Button) activity.findViewById(R.id.media_record_button);
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.content_record_stop), record.getText());
        // A second click stops the recording, finishes the activity and sets RESULT_OK with the
        // file path and duration extras.
        record.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getStringExtra(MediaRecordActivity.EXTRA_PATH).endsWith(".mp4"));
        assertEquals(1, result.getIntExtra(MediaRecordActivity.EXTRA_DURATION, 0));
    }

    @Test
    public void videoPlaysPausesAndIsReleased() {
        String path = "/sdcard/trends/clip.mp4";
        // Without registered media info ShadowMediaPlayer has nothing to prepare for this path;
        // the info gives a 3000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener is the only way to reach the view's internal player, and
        // players.get(0) is the first one created after this point.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        Activity activity = Robolectric.setupActivity(Activity.class);
        TrendsVideoView video = new TrendsVideoView(activity);
        video.setVideoUrl(path, true);
        video.startVideo();
        // Preparation and start callbacks are posted to the main looper, so it is idled before the
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        video.pauseVideo();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        // onDestroy releases the player, which moves it into the END state.
        video.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
