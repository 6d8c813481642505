package com.syvero.toon.message.chat.utils;

import com.syvero.toon.common.utils.SharedPreferencesUtil;

/**
 * Stores the chat input panel's extra entries (JSON list of ExtensibleMessageInputBean), one list
 * for single chats and one for group chats.
 */
public class MessageInputExtensibleUtils {

    static String key(boolean isSingleChat) {
        return isSingleChat ? "extensible_message_input_single" : "extensible_message_input_group";
    }

    public static void putExtensibleMessageInputDataListFromSp(boolean isSingleChat, String json) {
        SharedPreferencesUtil.getInstance().setObject(key(isSingleChat), json);
    }
}
