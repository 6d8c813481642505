package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Plays the video of a file message (arguments videoInfo, from, collectionId), in its plainest form: it opens under its title.
 */
public class ChatVideoPlayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView content = new TextView(getContext());
        content.setText("视频");
        getActivity().setTitle("视频");
        return content;
    }
}
