package com.syvero.forum.provider;

import android.app.Activity;
import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.forum.view.ForumMainActivity;

/**
 * toon://forumFeedProvider: a forum's page.
 */
@RouterModule(host = "forumFeedProvider", scheme = "toon")
public class ForumFeedProvider implements IRouter {

    /** Opens the forum's page for a result under requestCode; its posts open as visitFeedId. */
    @RouterPath("/toForumMainActivity_1")
    public void toForumMainActivity_1(Activity activity, String visitFeedId, String forumId, int requestCode) {
        Intent intent = new Intent(activity, ForumMainActivity.class);
        intent.putExtra(ForumMainActivity.EXTRA_VISIT_FEED_ID, visitFeedId);
        intent.putExtra(ForumMainActivity.EXTRA_FORUM_ID, forumId);
        activity.startActivityForResult(intent, requestCode);
    }
}
