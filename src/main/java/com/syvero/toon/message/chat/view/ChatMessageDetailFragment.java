/*
 * Builds a vertical column of plain text rows for one message passed as a serializable argument:
 * who sent it, when, and its content description. The title is set in every case, but with no
 * arguments bundle or no bean the column has no rows.
 */
package com.syvero.toon.message.chat.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.utils.MessageDescUtils;
import com.syvero.toon.common.utils.DateUtils;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * The detail of one message (argument chat_message_detail): its sender, time and content.
 */
public class ChatMessageDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("消息详情");
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // getArguments is null when the fragment was made without a bundle; the bean then stays
        // null and nothing is added.
        ChatMessageBean bean = getArguments() == null ? null
                : (ChatMessageBean) getArguments().getSerializable("chat_message_detail");
        if (bean != null) {
            addText(layout, getSenderName(bean));
            // Multiplying by 1000L does the product in long arithmetic before it becomes a decimal
            // string, so a timestamp of 1500 is passed as "1500000".
            addText(layout, DateUtils.getChatTime(String.valueOf(bean.getTimestamp() * 1000L)));
            addText(layout, MessageDescUtils.getMessageDes(bean));
        }
        return layout;
    }

    /** The sender's card title; else the name the message carries, else its feed id. */
    private static String getSenderName(ChatMessageBean bean) {
        // Picks the feed id to look up: the message's own, else the user's own feed when
        // getIsMySend is 1, else the talker.
        String feedId = !TextUtils.isEmpty(bean.getFeedId()) ? bean.getFeedId()
                : bean.getIsMySend() == 1 ? bean.getMyFeedId() : bean.getTalker();
        // With an empty id there is no lookup, and the result falls back to the sender name and
        // then to that same empty id.
        TNPFeed feed = TextUtils.isEmpty(feedId) ? null : MessageModel.getInstance().getFeedByFeedId(feedId);
        if (feed != null && !TextUtils.isEmpty(feed.getTitle())) {
            return feed.getTitle();
        }
        return !TextUtils.isEmpty(bean.getSenderName()) ? bean.getSenderName() : feedId;
    }

    private void addText(LinearLayout layout, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        layout.addView(view);
    }
}
