package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;
import com.syvero.toon.message.interfaces.ICustomImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The base of the built-in message panels. mListType is -1 for a received message (left), 1 for
 * an own one (right) and 0 for rows without a side. The row (MessageBaseItemView) gives the panel
 * its sending indicator before the panel builds its views.
 */
public abstract class MessageBaseItemFactory implements ICustomImpl {

    protected Context mContext;
    protected ChatActionListener mChatActionListener;
    protected int mListType;
    protected ChatMessageBean mChatMessageBean;
    /** The row's sending indicator, beside the bubble of own messages. */
    protected View mSendingImg;

    public MessageBaseItemFactory(Context context, ChatActionListener listener, int listType) {
        mContext = context;
        mChatActionListener = listener;
        mListType = listType;
    }

    /** Inflates the panel's layout into parent and looks up its views. */
    protected abstract View buildItemView(ViewGroup parent);

    /** Shows the message of the current bind (mChatMessageBean). */
    protected abstract void showChatMessageView(ChatMessageBean bean);

    /** Sets the click listeners once, after the views are built. */
    protected abstract void setItemViewListener();

    /** Adds the actions this kind of message offers on a long press. */
    protected void setHandleMsgItem(List<String> msgItemList, ChatMessageBean chatMessage) {
    }

    /** A long press on view offers the message's actions to the chat screen. */
    protected void setItemViewLongClick(View view) {
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mChatActionListener == null || mChatMessageBean == null) {
                    return false;
                }
                List<String> actions = new ArrayList<>();
                setHandleMsgItem(actions, mChatMessageBean);
                mChatActionListener.onMessageLongClick(mChatMessageBean, actions);
                return true;
            }
        });
    }

    /** A tap on view asks the chat screen to open the message. */
    protected void setItemViewClick(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatActionListener != null && mChatMessageBean != null) {
                    mChatActionListener.onMessageClick(v, mChatMessageBean);
                }
            }
        });
    }

    void setSendingView(View sendingImg) {
        mSendingImg = sendingImg;
    }

    int getListType() {
        return mListType;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = buildItemView(parent);
        setItemViewListener();
        return view;
    }

    @Override
    public void bindData(ChatMessageBean bean) {
        mChatMessageBean = bean;
        showChatMessageView(bean);
    }

    /** The built-in panels show beans only. */
    @Override
    public void bindData(Map<String, String> data) {
    }

    @Override
    public void onViewAttach() {
    }

    @Override
    public void onViewDetach() {
    }

    @Override
    public boolean isRecyclable() {
        return true;
    }
}
