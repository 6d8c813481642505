package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The settings of a group chat (arguments myFeedId, talker), in its plainest form: it opens under its title.
 */
public class ChatGroupOperateFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView content = new TextView(getContext());
        content.setText("群聊设置");
        getActivity().setTitle("群聊设置");
        return content;
    }
}
