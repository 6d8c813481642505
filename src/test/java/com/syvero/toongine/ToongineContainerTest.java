/*
 * Drives the web container activity end to end under Robolectric, against a StandInServer that
 * setUp starts and tearDown stops around every test. open builds the activity from an
 * OPEN_APP_INFO extra, then waits for its loading view to appear. The tests then act as the web
 * engine through ShadowWebView: they call the client callbacks directly, read the last loaded URL
 * and the last evaluated script, and feed bridge replies back as URL loads. The static
 * ExtraAppInfo.extraOpenInfoMap and GlobalEventBus are shared with the code under test.
 */
package com.syvero.toongine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvero.adapter.R;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.ui.view.CCardPopupWindow;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toongine.adapter.ToongineActivity;
import com.syvero.toongine.adapter.bean.ExtraAppInfo;
import com.syvero.toongine.aewebview.view.AEWebView;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.event.bean.Value;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToongineContainerTest {

    /**
     * Assigned in setUp and stopped in tearDown, so no server outlives a test even when an
     * assertion fails.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the container's pool-thread inflation has been attached. */
    private static ToongineActivity open(OpenAppInfo info) throws InterruptedException {
        Intent intent = new Intent().putExtra("OPEN_APP_INFO", info);
        ToongineActivity activity = Robolectric.buildActivity(ToongineActivity.class, intent).setup().get();
        // Polls up to 100 times with 20 ms sleeps. If the view never appears, the method still
        // returns, and the caller's later lookups fail instead.
        for (int i = 0; i < 100 && activity.findViewById(R.id.toongine_base_rlLoading) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The page a stand-in page loads, its title in the bar, the loading view, the JS bridge and share state. */
    @Test
    public void loadsThePageAndBridgesToIt() throws Exception {
        String url = server.getUrl() + "/h5/news";
        // Only the url slot is set, with request code 0; the other constructor fields stay null or
        // false.
        ToongineActivity activity = open(new OpenAppInfo(null, null, null, null, url, null, null, false, 0));
        AEWebView web = activity.getToongineView().getAeWebView();
        ShadowWebView shadow = shadowOf((WebView) web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The container appends its own tag to the user agent, carrying the same version string
        // the provider test expects from /getToongineVer.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" toongine/1.0.4"));

        // The test plays the web engine: start, title of the served page, finish.
        shadow.getWebViewClient().onPageStarted(web, url, null);
        // onPageStarted on its own is enough to make the loading view visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toongine_base_rlLoading).getVisibility());
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The title is cut out of the served HTML between the tags; 7 is the length of "<title>".
        // The served page must therefore be titled Toon H5 for the bar assertion below to hold.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadow.getWebChromeClient().onReceivedTitle(web, title);
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, activity.findViewById(R.id.toongine_base_rlLoading).getVisibility());
        assertEquals("Toon H5", ((TextView) activity.findViewById(R.id.toongine_currentUrlTitle)).getText().toString());

        // dispatch goes to the page's bridge; the page's answer comes back by a bridge URL.
        final List<String> answers = new ArrayList<>();
        // dispatch writes the handler name into a script that is evaluated in the page. The JSON
        // is escaped inside that script string, which is why the expected text carries
        // backslashes.
        activity.getToongineView().dispatch("getUser", "{}", answers::add);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\\\"handlerName\\\":\\\"getUser\\\""));
        String reply = "{\"responseId\":\"native_cb_1\",\"responseData\":\"u1\"}";
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "toongine://message/" + Uri.encode(reply)));
        assertEquals("u1", answers.get(0));

        // A post on the static bus reaches the open activity, which makes the share button
        // INVISIBLE rather than GONE.
        GlobalEventBus.post(new GlobalBean(400, new Value(1, "hide", "")));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toongine_shareButton).getVisibility());
        // Clicking the close button must finish the activity.
        activity.findViewById(R.id.toongine_closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    /** An app id waits for the plugin's extra URL; a long press on a picture saves it. */
    @Test
    public void appIdWaitsForExtraUrlAndLongPressSavesPicture() throws Exception {
        // Only an app id and a title are given, with no url, so the container has nothing to load
        // until the extra map supplies one.
        OpenAppInfo info = new OpenAppInfo(null, null, "77", "Plugin", null, null, null, false, 0);
        String inside = server.getUrl() + "/h5/inside";
        ToongineActivity activity = open(info);
        // The map is filled after the activity is open. While the loop below runs the looper, the
        // container is expected to load extraUrl for the matching appId and then empty the map.
        ExtraAppInfo.extraOpenInfoMap.put("appId", "77");
        ExtraAppInfo.extraOpenInfoMap.put("extraUrl", inside);
        AEWebView web = activity.getToongineView().getAeWebView();
        for (int i = 0; i < 100 && !inside.equals(shadowOf((WebView) web).getLastLoadedUrl()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(inside, shadowOf((WebView) web).getLastLoadedUrl());
        assertTrue(ExtraAppInfo.extraOpenInfoMap.isEmpty());

        String image = server.getUrl() + "/h5/img/logo.png";
        // The hit-test result makes a touch land on the image URL. The ACTION_DOWN, followed by
        // one second of looper time with no ACTION_UP, counts as a long press and opens the card
        // popup.
        shadowOf((WebView) web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ((CCardPopupWindow) popup).getButton2().performClick();
        String prefix = activity.getString(R.string.picture_save_path);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Strips the prefix to get the file path and requires content in the file. File.length
        // returns 0 for a missing file, so a missing file fails here too.
        assertTrue(toast, toast.startsWith(prefix));
        assertTrue(new java.io.File(toast.substring(prefix.length())).length() > 0);
    }
}
