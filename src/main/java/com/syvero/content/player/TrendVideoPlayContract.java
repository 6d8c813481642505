package com.syvero.content.player;

import android.view.TextureView;

/**
 * Inline video playback: the presenter fetches the video (a remote one is downloaded first),
 * prepares a player on the view's texture and plays, pauses and stops it.
 */
public interface TrendVideoPlayContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onVideoDownloadFinish(String savePath);

        void onVideoDownloadProgress(double progress);

        void onVideoDownloadFail();

        void onVideoPrepare();

        void onSurfaceDestroy();

        void onSurfaceViewCreate();

        void setSurfaceViewParams(int width, int height);
    }

    interface Presenter {
        void setVideoSurfaceView(TextureView textureView);

        void setMute(boolean isMute);

        void setPrepareVideoPath(String path);

        void startPlay();

        void pausePlay();

        void stopPlay();

        void onDestroyPresenter();
    }
}
