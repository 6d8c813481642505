/*
 * Plays the video of a file message from its local path in a TrendsVideoView. The view starts in
 * onResume, pauses in onPause and is destroyed in onDestroyView, so playback follows the
 * fragment's visibility.
 */
package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.content.player.widget.TrendsVideoView;

/**
 * Plays the downloaded video of a file message (arguments videoInfo, from, collectionId) through
 * the trends video view, with sound; it pauses while the screen is hidden.
 */
public class ChatVideoPlayFragment extends Fragment {

    private TrendsVideoView mVideoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("视频");
        mVideoView = new TrendsVideoView(getContext());
        // No arguments, or no videoInfo, leaves the view without a url.
        ChatMessageBean bean = getArguments() == null ? null
                : (ChatMessageBean) getArguments().getSerializable("videoInfo");
        if (bean != null && bean.getFileBean() != null) {
            mVideoView.setVideoUrl(bean.getFileBean().getLocalPath(), false);
        }
        return mVideoView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.startVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pauseVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view, since onCreateView builds a new one each time.
        mVideoView.onDestroy();
    }
}
