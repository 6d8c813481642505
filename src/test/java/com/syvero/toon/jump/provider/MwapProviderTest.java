/*
 * Runs mwapProvider routes through AndroidRouter against one Robolectric activity and checks the
 * device state or the started intent after each call. The private call helper puts the activity
 * into every route's parameter map, so the activity field must be set before the first call. Each
 * started intent is read with getNext…, which consumes it, so each check sees only the intent from
 * the call just before it.
 */
package com.syvero.toon.jump.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;

import com.solbeto.router.AndroidRouter;
import com.syvero.toongine.adapter.ToongineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MwapProviderTest {

    private AppCompatActivity activity;

    /**
     * Builds the route's parameter map: the "activity" entry first, then keyValues read as
     * alternating key and value, so an odd count throws ArrayIndexOutOfBoundsException and a
     * non-String key throws ClassCastException. A pair whose key is "activity" would replace the
     * activity, since it is put later.
     */
    private Object call(String path, Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return AndroidRouter.open("toon", "mwapProvider", path, map).getValue();
    }

    /** mwapProvider paths on Robolectric's devices, through the hand-written first-commit mirror. */
    @Test
    public void mwapPathsUseTheDevices() {
        // Must run before any call, because call reads this field on every route.
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        assertEquals("mobile", call("/handleNetwork"));
        // Writes the clipboard through the route; the read just after passes no content key, which
        // is how the route is asked to return the current text.
        call("/handleClipboard", "content", "copied");
        assertEquals("copied", call("/handleClipboard"));
        call("/copyTextToClipboard", "text", "t2", "toast", "Copied");
        assertEquals("t2", call("/handleClipboard"));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertEquals(true, call("/isToonProtocal", "url", "toon://x/y"));
        // The params query value is URL-encoded JSON; decoded, it is the expected {"a":1}.
        assertEquals("{\"a\":1}", call("/getProtocalParames", "url", "toon://x/y?params=%7B%22a%22%3A1%7D"));
        // Orientation value 1 is expected to request landscape, as the next assertion checks.
        call("/changeScreenOrientation", "orientation", 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        call("/handleVibrate");
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(((List<?>) call("/getBlacklist")).contains("content://"));
        // Router paths and pages the page opens.
        assertEquals("1.0.4", call("/openWithParams", "module", "toongineProvider", "path", "/getToongineVer"));
        call("/openCommonWeb", "title", "Web", "url", "http://127.0.0.1/h5/a");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToongineActivity.class.getName(), web.getComponent().getClassName());
        // functionType 2 is expected to open the gallery picker for a result, so the check uses
        // the for-result queue, not the plain started-activity queue.
        call("/handlePhone", "functionType", 2, "maxCount", 3);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertEquals("image/*", album.getType());
        assertEquals(true, call("/updateCalendar", "type", "add", "title", "Meeting",
                "startDate", "2024-05-01 09:00", "endDate", "2024-05-01 10:00"));
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Meeting", event.getStringExtra(CalendarContract.Events.TITLE));
        // An event id that is no number is refused, not a crash.
        assertEquals(false, call("/updateCalendar", "type", "delete", "eventIdentifier", "ev-1"));
        assertEquals(false, call("/updateCalendar", "type", "update", "eventIdentifier", "ev-1", "title", "Meeting"));
        // goHome is expected to start a page carrying the index as an int extra (-1 in the check
        // means the extra is missing) and then finish this activity.
        call("/goHome", "index", 2);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, home.getIntExtra("index", -1));
        assertTrue(activity.isFinishing());
    }
}
