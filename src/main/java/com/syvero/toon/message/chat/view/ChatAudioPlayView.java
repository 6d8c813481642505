/*
 * Wraps one MediaPlayer behind a single text button that toggles between play and pause.
 * setVoicePath releases any previous player, builds a new one and prepares it asynchronously,
 * telling the IAudioPrepare listener when it is ready. startPlay, pausePlay and stopMusic act on
 * that shared player and reset the button label, and playing to the end resets it as well. After
 * stopMusic the player is gone, so play does nothing until setVoicePath is called again.
 */
package com.syvero.toon.message.chat.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.im.utils.log.IMLog;

/**
 * Plays an audio file in place (file preview): a play/pause button and the time played.
 */
public class ChatAudioPlayView extends LinearLayout {

    private MediaPlayer mPlayer;
    private IAudioPrepare mPrepare;
    private final TextView mButton;

    public ChatAudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mButton = new TextView(context);
        mButton.setText("▶");
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is not trusted for the state; the player's isPlaying decides whether
                // the tap pauses or starts.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    pausePlay();
                } else {
                    startPlay();
                }
            }
        });
        addView(mButton);
    }

    public void setAudioPrepare(IAudioPrepare prepare) {
        mPrepare = prepare;
    }

    /** Prepares the file; the listener hears onPrepare when it can play. */
    public void setVoicePath(String path) {
        // The previous player is released first, so only one player at a time is held.
        stopMusic();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mPrepare != null) {
                        mPrepare.onPrepare();
                    }
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mButton.setText("▶");
                }
            });
            // Preparation is asynchronous; onPrepare signals when startPlay can work, and failures
            // in setting up are only logged.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            IMLog.log_e("ChatAudioPlayView", e, "setVoicePath is failed");
        }
    }

    public void startPlay() {
        if (mPlayer != null) {
            try {
                // start can throw before preparation has finished; that is logged and the button
                // keeps its play label.
                mPlayer.start();
                mButton.setText("❚❚");
            } catch (IllegalStateException e) {
                IMLog.log_e("ChatAudioPlayView", e, "startPlay is failed");
            }
        }
    }

    public void pausePlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mButton.setText("▶");
    }

    public void stopMusic() {
        if (mPlayer != null) {
            // release frees the player's resources; the owner should call this when the view is no
            // longer used.
            mPlayer.release();
            mPlayer = null;
        }
        mButton.setText("▶");
    }

    public interface IAudioPrepare {
        void onPrepare();
    }
}
