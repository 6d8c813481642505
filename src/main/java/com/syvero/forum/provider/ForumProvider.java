package com.syvero.forum.provider;

import android.app.Activity;
import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.forum.view.ForumRelationActivity;

/**
 * The forum module's provider (toon://forumProvider), one of the classes PublicProviderUtils
 * looks providers up in.
 */
@RouterModule(host = "forumProvider", scheme = "toon")
public class ForumProvider implements IRouter {

    /** Opens the forums the card feedId is in. */
    @RouterPath("/toForumRelationActivity")
    public void toForumRelationActivity(Activity activity, String feedId) {
        activity.startActivity(new Intent(activity, ForumRelationActivity.class)
                .putExtra(ForumRelationActivity.EXTRA_FEED_ID, feedId));
    }
}
