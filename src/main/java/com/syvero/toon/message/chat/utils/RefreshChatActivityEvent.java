/*
 * Plain holder passed over the bus: the sender sets refreshType and msgBeans, and the open chat
 * reads them.
 */
package com.syvero.toon.message.chat.utils;

import com.solvotec.im.process.chat.ChatMessageBean;

import java.util.List;

/**
 * RxBus event for the open chat: refreshType 1 adds the messages, 3 deletes them.
 */
public class RefreshChatActivityEvent {

    /**
     * Holds 0 until it is set; msgBeans holds null until it is set.
     */
    private int refreshType;
    private List<ChatMessageBean> msgBeans;

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public List<ChatMessageBean> getMsgBeans() {
        return msgBeans;
    }

    public void setMsgBeans(List<ChatMessageBean> msgBeans) {
        this.msgBeans = msgBeans;
    }
}
