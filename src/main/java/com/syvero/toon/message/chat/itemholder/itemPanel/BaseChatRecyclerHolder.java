/*
 * Ties one chat row view to the panel that draws its content and passes each bind, attach and
 * detach from the list on to them. A bean bind updates the row's own parts first (sending
 * indicator, then choose box) and then lets the panel show the message.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.support.v7.widget.RecyclerView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.message.interfaces.ICustomImpl;

import java.util.Map;

/**
 * The list holder of one chat row: the row view and the panel that fills it.
 */
public class BaseChatRecyclerHolder extends RecyclerView.ViewHolder {

    private final MessageBaseItemView mItemView;
    private final ICustomImpl mPanel;

    public BaseChatRecyclerHolder(MessageBaseItemView itemView, ICustomImpl panel) {
        super(itemView);
        mItemView = itemView;
        mPanel = panel;
    }

    public void bindData(ChatMessageBean bean) {
        mItemView.showSendStatus(bean);
        // Only built-in panels carry a ChatActionListener, so a custom panel gets no choose
        // binding and its box keeps whatever listener and state it had before.
        if (mPanel instanceof MessageBaseItemFactory) {
            mItemView.bindChoose(bean, ((MessageBaseItemFactory) mPanel).mChatActionListener);
        }
        mPanel.bindData(bean);
    }

    public void bindData(Map<String, String> data) {
        mPanel.bindData(data);
    }

    public void showMessageTime(boolean show, String time) {
        mItemView.showTime(show, time);
    }

    public void showMessageChoose(boolean show) {
        mItemView.showChoose(show);
    }

    public void onViewAttach() {
        mPanel.onViewAttach();
    }

    public void onViewDetach() {
        mPanel.onViewDetach();
    }
}
