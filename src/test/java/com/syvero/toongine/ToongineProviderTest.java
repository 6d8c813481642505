/*
 * Calls the toongineProvider routes through AndroidRouter, passing arguments as a String-to-Object
 * map. It checks the effects on a Robolectric activity or on the static
 * ExtraAppInfo.extraOpenInfoMap. The open test reuses one map and one OpenAppInfo for two calls,
 * changing only requestCode between them.
 */
package com.syvero.toongine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toongine.adapter.ToongineActivity;
import com.syvero.toongine.adapter.bean.ExtraAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToongineProviderTest {

    /** /openAppAtToongine opens the container with the app info; a request code asks for a result. */
    @Test
    public void openAppAtToongineStartsTheContainer() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The last constructor argument is request code 7; a nonzero code makes the provider start
        // the container for a result.
        OpenAppInfo info = new OpenAppInfo(null, null, null, "Page", "http://127.0.0.1/page", null, null, false, 7);
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("info", info);
        AndroidRouter.open("toon", "toongineProvider", "/openAppAtToongine", map).call();
        // Reading the started activity removes it from the shadow's queue, so the second call
        // below is checked on its own start.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ToongineActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        OpenAppInfo sent = (OpenAppInfo) started.intent.getSerializableExtra("OPEN_APP_INFO");
        assertEquals("http://127.0.0.1/page", sent.url);

        // With request code 0, the provider uses a plain start, read back through
        // getNextStartedActivity.
        info.requestCode = 0;
        AndroidRouter.open("toon", "toongineProvider", "/openAppAtToongine", map).call();
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToongineActivity.class.getName(), plain.getComponent().getClassName());
    }

    /** Version, build, and the extra-app map that /setOpenExtraAppInfo replaces as a whole. */
    @Test
    public void versionBuildAndExtraAppInfo() {
        assertEquals("1.0.4", AndroidRouter.open("toon", "toongineProvider", "/getToongineVer").getValue());
        // The build number comes back boxed as an Integer, which assertEquals compares with the
        // int 3.
        assertEquals(3, AndroidRouter.open("toon", "toongineProvider", "/getToongineBuild").getValue());
        // A stale key seeded before the call shows that /setOpenExtraAppInfo replaces the whole
        // map rather than merging into it.
        ExtraAppInfo.extraOpenInfoMap.put("stale", "x");
        Map<String, Object> open = new HashMap<>();
        open.put("appId", "42");
        open.put("extraUrl", "http://127.0.0.1/inside");
        Map<String, Object> map = new HashMap<>();
        map.put("openMap", open);
        AndroidRouter.open("toon", "toongineProvider", "/setOpenExtraAppInfo", map).call();
        assertEquals(open, ExtraAppInfo.extraOpenInfoMap);
        assertFalse(ExtraAppInfo.extraOpenInfoMap.containsKey("stale"));
        // The map is static, so it is cleared to keep these entries out of other tests, such as
        // the container's extra-URL test.
        ExtraAppInfo.extraOpenInfoMap.clear();
    }
}
