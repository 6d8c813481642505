/*
 * Shows a file message as a text bubble with the file's title and a readable size. A tap goes to
 * the listener's file display instead of the plain message click.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.syvero.toon.common.utils.OnClickListenerThrottle;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * A file message holding a video (mp4, mov, 3gp): its name and size; a tap opens the file.
 */
public class MessageFileVideoItem extends MessageTextItem {

    public MessageFileVideoItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected CharSequence getShowText(ChatMessageBean bean, MessageBodyContentBean body) {
        MessageFileBean file = bean.getFileBean();
        // Without a file bean, only the body's description is shown.
        if (file == null) {
            return joinLines(body.getDesc());
        }
        // A size of 0 or less leaves the size line out; otherwise formatFileSize turns the byte
        // count into short text with units.
        return joinLines(file.getTitle(), file.getSize() > 0 ? Formatter.formatFileSize(mContext, file.getSize()) : null);
    }

    @Override
    protected void setItemViewListener() {
        super.setItemViewListener();
        // A view keeps one click listener, so this replaces the one the base setup just set. The
        // long press set there stays.
        mTextView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                if (mChatActionListener != null && mChatMessageBean != null) {
                    mChatActionListener.onFileDisplay(mChatMessageBean);
                }
            }
        });
    }
}
