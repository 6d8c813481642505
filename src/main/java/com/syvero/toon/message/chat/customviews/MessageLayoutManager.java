package com.syvero.toon.message.chat.customviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical layout of the chat list, oldest message first.
 */
public class MessageLayoutManager extends LinearLayoutManager {

    public MessageLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
