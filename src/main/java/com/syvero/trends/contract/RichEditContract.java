package com.syvero.trends.contract;

import android.widget.EditText;

import com.syvero.trends.bean.RichEditConfig;

/**
 * The rich editor: its screen and the presenter its rows (RichEditRecyclerAdapter) report to.
 */
public interface RichEditContract {

    interface View {
        void setPublishEnable(boolean enable);

        void showBottomTool(boolean show);

        /** Scrolls so that the point inRowOffset pixels below the row's top shows mid-list. */
        void scrollToRow(int position, int inRowOffset);

        void scrollToLastRow();

        boolean isKeyboardShown();
    }

    interface Presenter {
        RichEditConfig getConfig();

        void setPublishEnable(boolean enable);

        void showBottonTool();

        void hideBottonTool();

        void clickEdtBlock(EditText edit, boolean isEmoji);

        boolean getKeyboardPop();

        boolean isEmojiOpen();

        void followScroll(int position, int delay);

        void followScrollCurrent(int position, int cursorHeight);

        void followScrollBotton();
    }
}
