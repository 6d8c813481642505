package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The settings of a single chat (arguments myFeedId, talker), in its plainest form: it opens under its title.
 */
public class ChatSingleOperateFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView content = new TextView(getContext());
        content.setText("聊天设置");
        getActivity().setTitle("聊天设置");
        return content;
    }
}
