package com.syvero.search.provider;

import android.app.Activity;
import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.search.view.GreatSearchActivity;

/**
 * toon://searchProvider: the app's search screen.
 */
@RouterModule(host = "searchProvider", scheme = "toon")
public class SearchProvider implements IRouter {

    /**
     * Opens the search for a result under requestCode; the scene names where it was opened from
     * ("bigSearchNoticeHome": the headlines, the only content it searches), feedId the viewer
     * ("-1": none).
     */
    @RouterPath("/openGreatSearchActivity")
    public void openGreatSearchActivity(Activity activity, String feedId, String scene, int requestCode) {
        Intent intent = new Intent(activity, GreatSearchActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("scene", scene);
        activity.startActivityForResult(intent, requestCode);
    }
}
