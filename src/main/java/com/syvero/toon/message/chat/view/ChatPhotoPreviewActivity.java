package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The pictures or video of a chat (extras session_id, msg_id, msg_type and the source view's x, y, width, height), in its plainest form: it opens under its title.
 */
public class ChatPhotoPreviewActivity extends Activity {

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
        return "预览";
    }
}
