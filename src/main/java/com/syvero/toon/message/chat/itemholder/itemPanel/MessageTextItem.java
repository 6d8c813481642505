package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The text bubble (type 1, and every type without a panel of its own): the body's text. The other
 * text-only bubbles extend it and choose their own lines of the body in getShowText.
 */
public class MessageTextItem extends MessageBaseItemFactory {

    protected TextView mTextView;

    public MessageTextItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected View buildItemView(ViewGroup parent) {
        mTextView = new TextView(mContext);
        int pad = ScreenUtil.dp2px(10);
        mTextView.setPadding(pad, pad, pad, pad);
        mTextView.setMaxWidth(ScreenUtil.dp2px(240));
        parent.addView(mTextView);
        return mTextView;
    }

    @Override
    protected void showChatMessageView(ChatMessageBean bean) {
        CharSequence text = bean == null ? null : getShowText(bean, getBody(bean));
        mTextView.setText(text == null ? "" : text);
    }

    @Override
    protected void setItemViewListener() {
        setItemViewLongClick(mTextView);
        setItemViewClick(mTextView);
    }

    /** The bubble's text; the body is never null here. */
    protected CharSequence getShowText(ChatMessageBean bean, MessageBodyContentBean body) {
        return body.getText();
    }

    /** The parsed body of the message; an empty one when the message has none. */
    static MessageBodyContentBean getBody(ChatMessageBean bean) {
        MessageBodyContentBean body = bean.getBodyContentBean();
        return body == null ? new MessageBodyContentBean() : body;
    }

    /** The non-empty parts, one per line. */
    static String joinLines(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
