package com.syvero.toon.message.chat.utils;

import android.support.v7.widget.RecyclerView;

import com.solvotec.im.process.chat.ChatMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a chat list (ChatRecyclerView), oldest first, and the adapter that shows them.
 */
public class MessageListHelper {

    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter mAdapter;
    private final List<ChatMessageBean> mListData = new ArrayList<>();

    public MessageListHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
    }

    public List<ChatMessageBean> getListData() {
        return mListData;
    }

    public int getCount() {
        return mListData.size();
    }

    /** Shows these messages instead of the current ones and scrolls to the newest. */
    public void setListData(List<ChatMessageBean> messages) {
        mListData.clear();
        if (messages != null) {
            mListData.addAll(messages);
        }
        mAdapter.notifyDataSetChanged();
        if (!mListData.isEmpty()) {
            mRecyclerView.scrollToPosition(mListData.size() - 1);
        }
    }
}
