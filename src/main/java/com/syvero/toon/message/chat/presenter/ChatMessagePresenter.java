package com.syvero.toon.message.chat.presenter;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * The message list of a chat screen (single, group, group dynamics, robot): everything of
 * ChatBasePresenter; a long press on a sender's avatar opens the sender's card page.
 */
public class ChatMessagePresenter extends ChatBasePresenter {

    @Override
    protected void getFeedByMessageHeadLongClick(TNPFeed tnpFeed) {
        if (tnpFeed != null) {
            onGoFrame(tnpFeed.getFeedId());
        }
    }

    /** An arriving message of this conversation joins the list. */
    @Override
    public void receiveChatMessage(ChatMessageBean msg) {
        if (mBaseView != null && msg != null) {
            mBaseView.receiveChatMessage(msg);
        }
    }
}
