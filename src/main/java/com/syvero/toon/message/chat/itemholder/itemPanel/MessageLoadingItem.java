/*
 * A panel whose whole content is a spinning progress bar. It draws nothing from the bean and
 * reacts to no touch.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;

/**
 * The loading row (-30001) at the top of the list while older messages load.
 */
public class MessageLoadingItem extends MessageBaseItemFactory {

    public MessageLoadingItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected View buildItemView(ViewGroup parent) {
        ProgressBar progress = new ProgressBar(mContext);
        // The bar is fixed at 24 dp square and goes straight into the row's content frame.
        parent.addView(progress, new ViewGroup.LayoutParams(ScreenUtil.dp2px(24), ScreenUtil.dp2px(24)));
        return progress;
    }

    @Override
    protected void showChatMessageView(ChatMessageBean bean) {
    }

    /**
     * No long-press or tap listener is set, so this row offers no message actions.
     */
    @Override
    protected void setItemViewListener() {
    }
}
