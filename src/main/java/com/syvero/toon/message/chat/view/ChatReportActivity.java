package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Reporting a chat (extras myFeedId, talker, chatType), in its plainest form: it opens under its title.
 */
public class ChatReportActivity extends Activity {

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
        return "举报";
    }
}
