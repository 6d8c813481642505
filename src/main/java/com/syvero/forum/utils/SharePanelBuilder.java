package com.syvero.forum.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvero.forum.content.R;

/**
 * Shares a forum post through the system share panel.
 */
public class SharePanelBuilder {

    private static final SharePanelBuilder INSTANCE = new SharePanelBuilder();

    public static SharePanelBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the share panel for the post (contentId) of the forum (forumId, forumName), shared by
     * feedId; the given text, when not null, leads the message. The anchor is where a panel
     * would pop up; the system chooser needs none.
     */
    public void share(String text, String feedId, View anchor, Activity activity, String contentId,
                      String forumId, String forumName) {
        if (activity == null) {
            return;
        }
        String message = activity.getString(R.string.forum_content_share_text, forumName, contentId);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text == null ? message : text + "\n" + message);
        activity.startActivity(Intent.createChooser(send, forumName));
    }
}
