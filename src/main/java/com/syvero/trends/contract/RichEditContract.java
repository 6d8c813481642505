package com.syvero.trends.contract;

import android.widget.EditText;

import com.syvero.trends.bean.ContentBean;
import com.syvero.trends.bean.RichEditConfig;

import java.util.List;

import rx.Observable;

/**
 * The rich editor: its screen, the presenter its rows (RichEditRecyclerAdapter) report to, and the
 * model that publishes the post.
 */
public interface RichEditContract {

    interface View {
        void setPublishEnable(boolean enable);

        void showBottomTool(boolean show);

        /** Scrolls so that the point inRowOffset pixels below the row's top shows mid-list. */
        void scrollToRow(int position, int inRowOffset);

        void scrollToLastRow();

        boolean isKeyboardShown();

        /** The post went out: the editor closes. */
        void onPublished();

        /** The post did not go out; message is the server's, or null. */
        void onPublishFailed(String message);
    }

    interface Model {
        /** Uploads the rows' local files, then posts the rows as feedId (to the forum groupFeedId under the topic type classifyId, or none); gives the rssId. */
        Observable<String> publish(String feedId, String groupFeedId, String classifyId, List<ContentBean> rows);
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
