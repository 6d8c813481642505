package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Choosing where to forward a message (extras chatMsg, myFeedId, sendType, isOpenChat), in its plainest form: it opens under its title.
 */
public class ChatRelayActivity extends Activity {

    /** What the chosen chat gets. */
    public enum SendType {
        RELAY
    }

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
        return "发送给";
    }
}
