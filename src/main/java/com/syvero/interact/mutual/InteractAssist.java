package com.syvero.interact.mutual;

import android.app.Activity;
import android.content.Intent;

import com.syvero.interact.view.BJRichDetailActivity;
import com.syvero.interact.view.SpecialActivity;

/**
 * Opens the interact screens.
 */
public class InteractAssist {

    /** The special page of specialId, for a result with requestCode. */
    public static void openSpecialActivity(Activity activity, String specialId, int requestCode) {
        Intent intent = new Intent(activity, SpecialActivity.class);
        intent.putExtra("specialid", specialId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The news detail of contentId. */
    public static void openNewsDetail(Activity activity, String contentId) {
        Intent intent = new Intent(activity, BJRichDetailActivity.class);
        intent.putExtra("detail_business_is", 2);
        intent.putExtra("content_id", contentId);
        activity.startActivity(intent);
    }
}
