package com.syvero.toon.message.chat.bean;

import com.solvotec.im.process.chat.ChatMessageBean;

/**
 * RxBus event: continue the stopped upload of the message (sent again).
 */
public class ContinueUpLoadEvent {

    private ChatMessageBean msgBean;

    public ChatMessageBean getMsgBean() {
        return msgBean;
    }

    public void setMsgBean(ChatMessageBean msgBean) {
        this.msgBean = msgBean;
    }
}
