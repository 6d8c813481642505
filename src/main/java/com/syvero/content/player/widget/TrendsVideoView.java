/*
 * Plays one video in a TextureView, handing playback to a TrendVideoPlayPresenter created per URL.
 * setVideoUrl tears down any earlier presenter, reads the video's frame size from a thumbnail to
 * work out a size that covers the view, then gives the texture, mute flag and path to the new
 * presenter. isStart records whether that hand-off finished without an exception; pauseVideo and
 * startVideo do nothing until it has, and onDestroy uses it to decide whether playback must be
 * stopped before the presenter is released.
 */
package com.syvero.content.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvero.content.R;
import com.syvero.content.player.TrendVideoPlayContract;
import com.syvero.content.player.TrendVideoPlayPresenter;
import com.syvero.content.util.FileUtils;

public class TrendsVideoView extends RelativeLayout implements TrendVideoPlayContract.View {

    private View rootView;
    private TextureView textureView;
    private TrendVideoPlayContract.Presenter mPresenter;
    private String videoUrl;
    private boolean isStart = false;
    private int videoWidth,videoHeight;
    /**
     * Size that covers this view at the video's aspect ratio; reset to 0 by onDestroy.
     */
    private int mWidth,mHeight;

    public TrendsVideoView(Context context) {
        super(context);

        initView(context);
    }

    public TrendsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        rootView = inflate(context, R.layout.content_videoview_frame, this);
        textureView = (TextureView) rootView.findViewById(R.id.trends_video_texture_view);
    }

    public void setVideoUrl(String videoUrl, boolean isMute) {
        // A null or empty URL is ignored and leaves any current presenter in place.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // The old presenter is stopped and released before a new one is attached to the same
        // TextureView.
        if (mPresenter != null) {
            onDestroy();
        }
        mPresenter = new TrendVideoPlayPresenter(this);
        this.videoUrl = videoUrl;
        getVideoWidthAndHeight();
        initPresenter(isMute);
    }

    private void getVideoWidthAndHeight() {
        Bitmap bitmap = FileUtils.createVideoThumbnail(videoUrl);
        if (bitmap != null) {
            videoWidth = bitmap.getWidth();
            videoHeight = bitmap.getHeight();
            // Example: a 1280x720 frame gives scale 0.5625; in a 1080x1920 view scaleThis is about
            // 1.78, so the else branch widens mWidth to 1920 / 0.5625 = 3413 while mHeight stays
            // 1920.
            double scale = (double) videoHeight / videoWidth;
            mWidth = getMeasuredWidth();
            mHeight = getMeasuredHeight();

            // Before layout both measured sizes are 0, so this ratio is NaN, the comparison below
            // is false and both results stay 0.
            double scaleThis = (double)mHeight / mWidth;

            if(scale > scaleThis) {
                mHeight = (int) (mWidth * scale);
            }else {
                mWidth = (int) (mHeight / scale);
            }

            // Only the dimensions are needed, so the thumbnail's pixels are released right away.
            bitmap.recycle();
        }
    }

    private void initPresenter(boolean isMute) {
        try {
            mPresenter.setVideoSurfaceView(textureView);
            mPresenter.setMute(isMute);

            mPresenter.setPrepareVideoPath(videoUrl);
            // Reached only if all three presenter calls succeed; on an exception isStart stays
            // false and later start and pause calls are ignored.
            isStart = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(TrendVideoPlayContract.Presenter presenter) {

    }

    @Override
    public void onVideoDownloadFinish(String savePath) {

    }

    @Override
    public void onVideoDownloadProgress(double progress) {

    }

    @Override
    public void onVideoDownloadFail() {

    }

    @Override
    public void onVideoPrepare() {

    }

    @Override
    public void onSurfaceDestroy() {

    }

    @Override
    public void onSurfaceViewCreate() {

    }

    @Override
    public void setSurfaceViewParams(int width, int height) {

    }

    public void pauseVideo() {
        if (mPresenter == null || !isStart) {
            return;
        }
        mPresenter.pausePlay();
    }

    public void startVideo() {
        if (mPresenter == null || !isStart) {
            return;
        }
        mPresenter.startPlay();
    }

    public void onDestroy() {
        if (mPresenter != null) {
            // stopPlay is needed only when initPresenter finished; the presenter is released
            // either way.
            if (isStart) {
                mPresenter.stopPlay();
            }
            mPresenter.onDestroyPresenter();
            mPresenter = null;
            isStart = false;
        }
        mWidth = 0;
        mHeight = 0;
    }
}
