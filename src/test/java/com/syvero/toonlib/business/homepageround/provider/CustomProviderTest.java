/*
 * Opens a home service through the customProvider routes in two ways: indirectly through
 * TransitionUtils.jumpAppService, and directly through /jumpHtml with an activity and a service
 * map. Both end in AppDisplayActivity with an OpenAppInfo extra. /jumpHtml first checks the
 * real-name level stored in RealNameAuthUtil against the service's isAuthentication value, so the
 * level is stored before each call. The looper is idled after every call before the started
 * activity is read.
 */
package com.syvero.toonlib.business.homepageround.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.topline.util.TransitionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** toon://customProvider: /jumpApp (as topline's TransitionUtils calls it) and /jumpHtml. */
@RunWith(RobolectricTestRunner.class)
public class CustomProviderTest {

    @Test
    public void jumpAppAndJumpHtmlOpenTheService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The service URL already carries a query, so the token parameter is expected to follow
        // with & rather than ?.
        TransitionUtils.jumpAppService(activity, 12L, "公积金查询", "http://services.example/fund?x=1", 0, "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDisplayActivity.class.getName(), opened.getComponent().getClassName());
        OpenAppInfo info = (OpenAppInfo) opened.getSerializableExtra("openAppInfo");
        assertEquals("公积金查询", info.title);
        // Only the prefix is checked; the rest of the appended token is not fixed by this test.
        assertTrue(info.url.startsWith("http://services.example/fund?x=1&anhuiToken_"));

        // /jumpHtml goes through the auth gate: level "0" only gets the real-name notice.
        RealNameAuthUtil.getInstance().saveHFRealNameStatus("0");
        Map<String, Object> service = new HashMap<>();
        service.put("appId", "12");
        service.put("appTitle", "公积金查询");
        service.put("appUrl", "http://services.example/fund");
        // The stored level is checked against this requirement of 1.
        service.put("isAuthentication", 1);
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("map", service);
        AndroidRouter.open("toon", "customProvider", "/jumpHtml", params).call();
        shadowOf(Looper.getMainLooper()).idle();
        // At level 0, nothing starts and a dialog is showing instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With level 2 stored, the same params now open AppDisplayActivity.
        RealNameAuthUtil.getInstance().saveHFRealNameStatus("2");
        AndroidRouter.open("toon", "customProvider", "/jumpHtml", params).call();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppDisplayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
