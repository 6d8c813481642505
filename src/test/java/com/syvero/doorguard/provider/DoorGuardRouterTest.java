/*
 * Robolectric test that opens each of the three paths of router host "doorGuardProvider" and
 * checks which activity class the started intent names. The context goes into the parameter map
 * under the key each path reads, and the open helper fails the test if the router rejects a call.
 */
package com.syvero.doorguard.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.syvero.doorguard.view.DigitalSignActivity;
import com.syvero.doorguard.view.DoorGuardMainActivity;
import com.syvero.doorguard.view.OpenDoorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The router host "doorGuardProvider": its three paths open their screens. */
@RunWith(RobolectricTestRunner.class)
public class DoorGuardRouterTest {

    @Test
    public void pathsOpenTheDoorGuardScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This path reads its context from the "context" key, while "/openDigitalSign" reads it
        // from "activity".
        open("/openDoorGuardMainActivity", "context", activity);
        assertEquals(DoorGuardMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        open("/openDigitalSign", "activity", activity);
        assertEquals(DigitalSignActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // From the application context the door page opens in a new task.
        Application app = RuntimeEnvironment.getApplication();
        open("/openDoorGuard", "context", app);
        Intent door = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenDoorActivity.class.getName(), door.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application.
        assertTrue((door.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building OpenDoorActivity from the captured intent checks that it starts with the extras
        // it was given.
        Robolectric.buildActivity(OpenDoorActivity.class, door).setup();
    }

    /**
     * The failure array is read straight after call, which relies on the router reporting a
     * rejection synchronously; any recorded exception fails the test.
     */
    private static void open(String path, String key, Object context) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, context);
        final Exception[] failure = new Exception[1];
        AndroidRouter.open("toon", "doorGuardProvider", path, map).call((Reject) e -> failure[0] = e);
        assertNull(failure[0]);
    }
}
