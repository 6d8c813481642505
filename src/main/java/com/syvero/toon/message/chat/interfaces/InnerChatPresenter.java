package com.syvero.toon.message.chat.interfaces;

/**
 * The chat presenter as the chat's input panel reaches it.
 */
public interface InnerChatPresenter {
}
