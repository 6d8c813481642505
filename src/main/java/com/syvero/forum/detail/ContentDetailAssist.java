package com.syvero.forum.detail;

import android.app.Activity;
import android.content.Intent;

import com.syvero.content.detail.bean.ContentDetailAssistBean;

/**
 * Opens the forum post detail screen.
 */
public final class ContentDetailAssist {

    public static final String EXTRA_DETAIL = "detailAssistBean";

    private ContentDetailAssist() {
    }

    /** Opens the detail of bean's post for a result under requestCode. */
    public static void openForumDetailActivity(Activity activity, ContentDetailAssistBean bean, int requestCode) {
        if (activity == null || bean == null) {
            return;
        }
        Intent intent = new Intent(activity, ForumContentDetailActivity.class);
        intent.putExtra(EXTRA_DETAIL, bean);
        activity.startActivityForResult(intent, requestCode);
    }
}
