/*
 * Maps the interactProvider router paths onto InteractAssist, which builds the intents.
 * /openNewsDetail starts the news detail of a content id, and /openSpecialActivity starts a
 * special page for a result under the caller's request code.
 */
package com.syvero.interact.provider;

import android.app.Activity;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.interact.mutual.InteractAssist;

/**
 * toon://interactProvider: the headline detail and special pages.
 */
@RouterModule(host = "interactProvider", scheme = "toon")
public class InteractProvider implements IRouter {

    @RouterPath("/openNewsDetail")
    public void openNewsDetail(Activity activity, String contentId) {
        InteractAssist.openNewsDetail(activity, contentId);
    }

    @RouterPath("/openSpecialActivity")
    public void openSpecialActivity(Activity activity, String specialid, int requestCode) {
        InteractAssist.openSpecialActivity(activity, specialid, requestCode);
    }
}
