package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Joining a group chat one is not a member of (arguments group_id, the inviting feed, the join type), in its plainest form: it opens under its title.
 */
public class ChatGroupJoinByQrCodeFragment extends Fragment {

    /** The feed that invited (shared the QR code or link). */
    public static final String INVITE_SOURCE_FEED_ID = "invite_source_feed_id";
    /** How the group is joined: 1 by QR code or link. */
    public static final String JOIN_CHAT_GROUP_TYPE = "join_chat_group_type";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView content = new TextView(getContext());
        content.setText("加入群聊");
        getActivity().setTitle("加入群聊");
        return content;
    }
}
