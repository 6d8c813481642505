package com.syvero.user.common.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.R;

import java.util.HashMap;

/**
 * Dialogs of the viewProvider route module, as the user screens show them.
 */
public class DialogUtilRouter {

    /**
     * A dialog with a title, a message and one confirm button.
     */
    public void showDialogOneBtn(Activity activity, String title, String message) {
        HashMap<String, Object> map = new HashMap<>(5);
        map.put("context", activity);
        map.put("title", title);
        map.put("message", message);
        map.put("btnRightContent", activity.getString(R.string.user_dialog_confirm));
        map.put("btnRightTextColor", activity.getResources().getColor(R.color.c12));
        AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map).call();
    }
}
