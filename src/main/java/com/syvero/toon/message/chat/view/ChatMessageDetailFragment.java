package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The detail of one message (argument chat_message_detail), in its plainest form: it opens under its title.
 */
public class ChatMessageDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView content = new TextView(getContext());
        content.setText("消息详情");
        getActivity().setTitle("消息详情");
        return content;
    }
}
