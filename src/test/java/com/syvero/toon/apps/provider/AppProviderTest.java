/*
 * Checks that the router paths for opening an app page end up in AppDisplayActivity. The test
 * calls mwapProvider /openAppDisplayForApp with a plain host activity and an OpenAppInfo, then
 * reads the intent that host was asked to start. It builds the display activity from that intent
 * and checks the page address in its WebView, the window title, and that the title text is drawn
 * once. Setting a request code on the same info object then makes appProvider /openAppDisplay
 * start the page for a result. findWebView and countText search the view tree.
 */
package com.syvero.toon.apps.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.router.provider.app.OpenAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {

    /** appProvider /openAppDisplay (as mwapProvider /openAppDisplayForApp reaches it) shows the page under its title. */
    @Test
    public void openAppDisplayShowsThePage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OpenAppInfo info = new OpenAppInfo(null, null, "9", "社保查询", "http://127.0.0.1/social", null, null, false, 0);
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("info", info);
        // The host activity and the info object travel in the parameter map under the keys
        // "activity" and "info".
        AndroidRouter.open("toon", "mwapProvider", "/openAppDisplayForApp", map).call();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDisplayActivity.class.getName(), intent.getComponent().getClassName());

        AppDisplayActivity display = Robolectric.buildActivity(AppDisplayActivity.class, intent).setup().get();
        WebView web = findWebView(display.getWindow().getDecorView());
        assertEquals("http://127.0.0.1/social", shadowOf(web).getLastLoadedUrl());
        assertEquals("社保查询", display.getTitle().toString());
        // Exactly one TextView carries the title, so the title is not drawn twice in the page
        // header.
        assertEquals(1, countText(display.getWindow().getDecorView(), "社保查询"));

        // A request code asks for a result.
        info.requestCode = 5;
        AndroidRouter.open("toon", "appProvider", "/openAppDisplay", map).call();
        // getNextStartedActivityForResult only sees starts made for a result, so this proves the
        // non-zero requestCode changed how the page was opened.
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /**
     * Returns the first WebView in depth-first child order, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts TextViews whose whole text equals the argument; visibility is not checked, so hidden
     * matches count too.
     */
    private static int countText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        }
        int n = 0;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += countText(group.getChildAt(i), text);
            }
        }
        return n;
    }
}
