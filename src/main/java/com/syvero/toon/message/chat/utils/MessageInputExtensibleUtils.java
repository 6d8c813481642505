package com.syvero.toon.message.chat.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;

import java.util.ArrayList;
import java.util.List;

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

    /** The stored entries of the chat's input panel; empty when none were stored. */
    public static List<ExtensibleMessageInputBean> getExtensibleMessageInputDataListFromSp(boolean isSingleChat) {
        String json = SharedPreferencesUtil.getInstance().getObject(key(isSingleChat), String.class);
        List<ExtensibleMessageInputBean> list = json == null ? null
                : new Gson().<List<ExtensibleMessageInputBean>>fromJson(json, new TypeToken<List<ExtensibleMessageInputBean>>() {
                }.getType());
        return list == null ? new ArrayList<ExtensibleMessageInputBean>() : list;
    }
}
