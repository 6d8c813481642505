/*
 * Builds a chat row in code. A hidden time line sits on top, then a horizontal row holds the
 * choose box, the sending indicator (own messages only) and a frame in which the panel creates its
 * views. The row is aligned to the end for own messages and to the start for all others; later
 * calls only change visibility, text and the choose binding.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;
import com.syvero.toon.message.interfaces.ICustomImpl;

/**
 * One row of the chat list: the time line above, then the choose box, the panel's bubble and, on
 * own messages, the sending indicator.
 */
public class MessageBaseItemView extends LinearLayout {

    private final TextView mTimeView;
    private final CheckBox mChooseView;
    private final FrameLayout mContentView;
    private final ProgressBar mSendingView;
    private final boolean mIsMySide;

    public MessageBaseItemView(Activity activity, ViewGroup parent, ICustomImpl panel) {
        super(activity);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 8 dp at the sides and half that, 4 dp, above and below, so two stacked rows end up 8 dp
        // apart.
        int pad = ScreenUtil.dp2px(8);
        setPadding(pad, pad / 2, pad, pad / 2);

        mTimeView = new TextView(activity);
        mTimeView.setGravity(Gravity.CENTER);
        mTimeView.setVisibility(GONE);
        addView(mTimeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Only a built-in panel with list type 1 counts as own side. Types -1 and 0 and any custom
        // panel are aligned to the start and never show the indicator.
        mIsMySide = panel instanceof MessageBaseItemFactory && ((MessageBaseItemFactory) panel).getListType() == 1;
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(HORIZONTAL);
        row.setGravity((mIsMySide ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        mChooseView = new CheckBox(activity);
        mChooseView.setVisibility(GONE);
        mSendingView = new ProgressBar(activity);
        mSendingView.setVisibility(GONE);
        mContentView = new FrameLayout(activity);
        row.addView(mChooseView);
        if (mIsMySide) {
            row.addView(mSendingView, new LayoutParams(ScreenUtil.dp2px(20), ScreenUtil.dp2px(20)));
        }
        row.addView(mContentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The indicator is handed over before createView so that the panel already holds it while
        // it builds its views.
        if (panel instanceof MessageBaseItemFactory) {
            ((MessageBaseItemFactory) panel).setSendingView(mSendingView);
        }
        panel.createView(mContentView);
    }

    /** Shows the time line with text, or hides it. */
    public void showTime(boolean show, String time) {
        mTimeView.setVisibility(show ? VISIBLE : GONE);
        // The text is set even when the line is hidden, so an old time stays in the view until the
        // next call.
        mTimeView.setText(time);
    }

    public void showChoose(boolean show) {
        mChooseView.setVisibility(show ? VISIBLE : GONE);
    }

    /** The choose box shows whether the message is chosen and tells the listener of a change. */
    public void bindChoose(final ChatMessageBean bean, final ChatActionListener listener) {
        // The old listener is removed first. The view is reused for other messages, and setChecked
        // would otherwise report the new state against the bean bound before.
        mChooseView.setOnCheckedChangeListener(null);
        mChooseView.setChecked(listener != null && listener.isMessageChosen(bean));
        mChooseView.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton box, boolean isChecked) {
                listener.onMessageChoose((CheckBox) box, bean, isChecked);
            }
        });
    }

    /** Own messages show the sending indicator while their send status is 1 (sending). */
    public void showSendStatus(ChatMessageBean bean) {
        // On the own side, a bean with status 1 shows the bar; any other status, a null bean or a
        // left-side row hides it.
        mSendingView.setVisibility(mIsMySide && bean != null && bean.getSendStatus() == 1 ? VISIBLE : GONE);
    }
}
