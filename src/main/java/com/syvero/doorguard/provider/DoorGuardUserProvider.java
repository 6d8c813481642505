package com.syvero.doorguard.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.doorguard.view.DigitalSignActivity;
import com.syvero.doorguard.view.DoorGuardMainActivity;
import com.syvero.doorguard.view.OpenDoorActivity;

/**
 * The door guard's screens for other modules (router host "doorGuardProvider"). The two door-guard
 * paths take any Context; started from outside an activity they open in a new task.
 */
@RouterModule(host = "doorGuardProvider", scheme = "toon")
public class DoorGuardUserProvider implements IRouter {

    @RouterPath("/openDoorGuardMainActivity")
    public void openDoorGuardMainActivity(Context context) {
        start(context, DoorGuardMainActivity.class);
    }

    @RouterPath("/openDoorGuard")
    public void openDoorGuard(Context context) {
        start(context, OpenDoorActivity.class);
    }

    @RouterPath("/openDigitalSign")
    public void openDigitalSign(Activity activity) {
        activity.startActivity(new Intent(activity, DigitalSignActivity.class));
    }

    private static void start(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
