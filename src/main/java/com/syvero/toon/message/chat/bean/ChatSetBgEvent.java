package com.syvero.toon.message.chat.bean;

/**
 * RxBus event: the chat's background was chosen.
 */
public class ChatSetBgEvent {

    private String chatBackground;

    public String getChatBackground() {
        return chatBackground;
    }

    public void setChatBackground(String chatBackground) {
        this.chatBackground = chatBackground;
    }
}
