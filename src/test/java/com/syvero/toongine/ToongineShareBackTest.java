/*
 * Covers two routes that send the user back to an H5 page in AppDisplayActivity. /shareback uses
 * the OpenAppInfo stored earlier in the ShareBackUtil singleton and attaches the params string as
 * the return tag, so that info must be saved before the route runs. /scanQRCodeBack builds its
 * page from a JSON info string instead.
 */
package com.syvero.toongine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toongine.adapter.bean.OpenAppInfoToongine;
import com.syvero.toongine.nativeapi.share.ShareBackUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToongineShareBackTest {

    /** /shareback and /scanQRCodeBack open the page to return to in the app's web container. */
    @Test
    public void shareBackAndScanBackOpenTheAppDisplay() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareBackUtil.getInstance().saveShareBackInfo(
                new OpenAppInfo(null, null, "3", "News", "http://127.0.0.1/news", null, null, false, 0));
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("params", "shared=1");
        AndroidRouter.open("toon", "toongineProvider", "/shareback", map).call();
        // Shareback starts the page for a result with request code 1 and passes an
        // OpenAppInfoToongine under the openAppInfo extra.
        ShadowActivity.IntentForResult back = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppDisplayActivity.class.getName(), back.intent.getComponent().getClassName());
        assertEquals(1, back.requestCode);
        OpenAppInfoToongine info = (OpenAppInfoToongine) back.intent.getSerializableExtra("openAppInfo");
        assertEquals("http://127.0.0.1/news", info.url);
        // The params entry becomes the return tag unchanged, while the url comes from the stored
        // info.
        assertEquals("shared=1", info.getReturnTag());

        // The same map is reused; clearing it drops params, so the scan route sees only activity
        // and info.
        map.clear();
        map.put("activity", activity);
        map.put("info", "{\"url\":\"http://127.0.0.1/scan\",\"title\":\"Scan\",\"returnTag\":\"t9\"}");
        AndroidRouter.open("toon", "toongineProvider", "/scanQRCodeBack", map).call();
        // The scan route makes a plain start; the url, title and returnTag come from the JSON keys
        // of the same names.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDisplayActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("t9", ((OpenAppInfoToongine) scan.getSerializableExtra("openAppInfo")).getReturnTag());

        // Scan info that names no page opens nothing.
        shadowOf(activity).clearNextStartedActivities();
        // Earlier starts were cleared just above, so a null result below means this call started
        // nothing.
        map.put("info", "{\"title\":\"none\"}");
        AndroidRouter.open("toon", "toongineProvider", "/scanQRCodeBack", map).call();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
