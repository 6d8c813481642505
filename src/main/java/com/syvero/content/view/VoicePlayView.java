/*
 * Holds one MediaPlayer at a time. A tap toggles between play, which creates and starts the
 * player, and stop, which releases it and clears the field, so isPlaying simply reports whether
 * the player is non-null. Both completion and play errors end in stop. The position is only stored
 * for callers.
 */
package com.syvero.content.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.content.util.ContentLog;

/**
 * A voice clip: shows its length; a tap plays it (or stops it while it plays) and tells the
 * play-click listener, with this view as the clicked view.
 */
public class VoicePlayView extends LinearLayout {

    private static final String TAG = "VoicePlayView";
    private final TextView mDurationView;
    private String mPath;
    private int mPosition = -1;
    /**
     * Null whenever nothing is playing; it is set only inside play.
     */
    private MediaPlayer mPlayer;
    private View.OnClickListener mPlayClickListener;

    public VoicePlayView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        mDurationView = new TextView(context);
        addView(mDurationView);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    stop();
                } else {
                    play();
                }
                // The listener runs after the toggle, so it sees the new playing state.
                if (mPlayClickListener != null) {
                    mPlayClickListener.onClick(VoicePlayView.this);
                }
            }
        });
    }

    /** The clip's local path and its length in seconds. */
    public void setVoice(String path, int duration) {
        mPath = path;
        // A length of 12 shows as 12".
        mDurationView.setText(duration + "\"");
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setOnPlayClickListener(View.OnClickListener listener) {
        mPlayClickListener = listener;
    }

    public boolean isPlaying() {
        return mPlayer != null;
    }

    private void play() {
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mPath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // prepare runs synchronously, so start follows only once the clip is ready.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            ContentLog.log_e(TAG, "cannot play " + mPath + ": " + e);
            // Releases the half-built player so a later tap can try again.
            stop();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            // stop throws when the player never started, as after a failed prepare; release still
            // follows.
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                ContentLog.log_d(TAG, "stop before start");
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
