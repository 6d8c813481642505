/*
 * Plays one video on a TextureView with a looping MediaPlayer. setVideoSurfaceView tracks the
 * view's surface and attaches it to whichever player exists. setPrepareVideoPath either prepares a
 * local path at once or downloads a remote one into the video cache and then prepares it.
 * startPlay, pausePlay and stopPlay check isPrepared before touching the player, and the
 * playWhenPrepared flag carries a start request across the asynchronous prepare.
 * onDestroyPresenter cancels the download, frees the player and the surface, and drops the view so
 * that later callbacks skip it.
 */
package com.syvero.content.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.syvero.content.util.ContentLog;
import com.syvero.network.common.IPGroupMgr;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.configs.CommonFilePathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Plays one video on a TextureView with a MediaPlayer. A remote video (http/https) is first
 * downloaded into the video cache (reusing an earlier download); a local path plays directly.
 * start before the player is prepared plays as soon as it is.
 */
public class TrendVideoPlayPresenter implements TrendVideoPlayContract.Presenter {

    private static final String TAG = "TrendVideoPlayPresenter";

    /**
     * Set to null by onDestroyPresenter; each callback checks it, so a download or prepare that
     * finishes after destruction leaves the view alone.
     */
    private TrendVideoPlayContract.View mView;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private boolean isMute;
    /**
     * True only between onPrepared and the next stop or release; start, pause and stop do nothing
     * while it is false.
     */
    private boolean isPrepared;
    /**
     * Remembers the last start or pause request, so onPrepared can start a player that was asked
     * to play while it was still preparing.
     */
    private boolean playWhenPrepared;
    /**
     * The running download, kept so that a new path or destruction can cancel it.
     */
    private Subscription mDownload;

    public TrendVideoPlayPresenter(TrendVideoPlayContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void setVideoSurfaceView(TextureView textureView) {
        // The listener reports only surfaces created later, so a texture that already exists is
        // picked up here directly.
        if (textureView.isAvailable()) {
            onSurface(textureView.getSurfaceTexture());
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                onSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mPlayer != null) {
                    // The player is detached before the surface is released, so it never renders
                    // into a released surface.
                    mPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                if (mView != null) {
                    mView.onSurfaceDestroy();
                }
                // Returning true lets the TextureView release its SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void onSurface(SurfaceTexture texture) {
        // A new Surface wraps each texture. The current player, if any, switches to it, and a
        // player created later picks it up in prepare.
        mSurface = new Surface(texture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
        if (mView != null) {
            mView.onSurfaceViewCreate();
        }
    }

    @Override
    public void setMute(boolean isMute) {
        this.isMute = isMute;
        if (mPlayer != null) {
            float volume = isMute ? 0f : 1f;
            mPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setPrepareVideoPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Cancels a download still in flight, so that its completion cannot prepare the previous
        // video over this one.
        if (mDownload != null) {
            mDownload.unsubscribe();
            mDownload = null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            download(path);
        } else {
            prepare(path);
        }
    }

    private void download(final String url) {
        // The cache name comes from the URL's hash, so the same URL maps to the same file and an
        // earlier finished download is reused without a request.
        final File target = new File(videoCacheDir(), "video_" + Integer.toHexString(url.hashCode()) + ".mp4");
        mDownload = Observable.create(new Observable.OnSubscribe<Double>() {
            @Override
            public void call(Subscriber<? super Double> subscriber) {
                // An existing file completes at once, with no progress events.
                if (!target.exists()) {
                    try {
                        fetch(url, target, subscriber);
                    } catch (IOException e) {
                        // A failed fetch removes the target, so the next attempt downloads again.
                        target.delete();
                        subscriber.onError(e);
                        return;
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Double>() {
                    @Override
                    public void onCompleted() {
                        if (mView != null) {
                            mView.onVideoDownloadFinish(target.getAbsolutePath());
                            // Preparation happens only while a view is attached, so a download
                            // that ends after destruction creates no player.
                            prepare(target.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ContentLog.log_e(TAG, "download " + url + " failed: " + e);
                        if (mView != null) {
                            mView.onVideoDownloadFail();
                        }
                    }

                    @Override
                    public void onNext(Double progress) {
                        if (mView != null) {
                            mView.onVideoDownloadProgress(progress);
                        }
                    }
                });
    }

    private static File videoCacheDir() {
        // Uses the configured video cache directory, or "video" under the app's cache directory
        // when none is configured; mkdirs makes sure the directory exists.
        File dir = TextUtils.isEmpty(CommonFilePathConfig.DIR_APP_CACHE_VIDEO)
                ? new File(AppContextUtils.getAppContext().getCacheDir(), "video")
                : new File(CommonFilePathConfig.DIR_APP_CACHE_VIDEO);
        dir.mkdirs();
        return dir;
    }

    private static void fetch(String url, File target, Subscriber<? super Double> progress) throws IOException {
        // The URL is passed through IPGroupMgr before the connection is opened.
        HttpURLConnection connection = (HttpURLConnection) new URL(IPGroupMgr.getInstance().toServerUrl(url)).openConnection();
        // The body is written into a ".part" file and renamed only after it has been fully read,
        // so a partial download never carries the target name that download checks for.
        File part = new File(target.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Progress is a fraction of the content length: 250000 of 1000000 bytes gives
                // 0.25. An unknown length (-1) gives no progress events.
                if (total > 0) {
                    progress.onNext((double) done / total);
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot save " + target);
        }
    }

    private void prepare(String path) {
        // Any earlier player is released first, which also clears isPrepared for the new one.
        releasePlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
        } catch (IOException e) {
            ContentLog.log_e(TAG, "cannot play " + path + ": " + e);
            // A path that cannot be set leaves no player behind, and the view is not told.
            releasePlayer();
            return;
        }
        // The new player takes the current surface and mute state, since both may have been set
        // before it existed.
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        setMute(isMute);
        mPlayer.setLooping(true);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                if (mView != null) {
                    mView.setSurfaceViewParams(mp.getVideoWidth(), mp.getVideoHeight());
                    mView.onVideoPrepare();
                }
                if (playWhenPrepared) {
                    mp.start();
                }
            }
        });
        // prepareAsync returns at once; playback waits for onPrepared.
        mPlayer.prepareAsync();
    }

    @Override
    public void startPlay() {
        // Recorded even while the player is preparing, so that onPrepared starts it.
        playWhenPrepared = true;
        if (mPlayer != null && isPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    @Override
    public void pausePlay() {
        playWhenPrepared = false;
        if (mPlayer != null && isPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void stopPlay() {
        playWhenPrepared = false;
        // A stopped MediaPlayer must be prepared again before it can start. isPrepared therefore
        // drops, and a later startPlay only sets the flag until setPrepareVideoPath prepares a new
        // player.
        if (mPlayer != null && isPrepared) {
            mPlayer.stop();
            isPrepared = false;
        }
    }

    @Override
    public void onDestroyPresenter() {
        if (mDownload != null) {
            mDownload.unsubscribe();
            mDownload = null;
        }
        releasePlayer();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Dropping the view silences any callback still queued.
        mView = null;
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Cleared even when there is no player, so start, pause and stop stay ignored until the
        // next onPrepared.
        isPrepared = false;
    }
}
