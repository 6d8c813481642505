package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The group chats of my card (extra myFeedId), in its plainest form: it opens under its title.
 */
public class ChatTotalGroupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = new TextView(this);
        setContentView(content);
        setTitle(getTitleText());
        content.setText(getTitleText());
    }

    /** The screen's title. */
    String getTitleText() {
        return "群聊";
    }
}
