/*
 * Checks the share panel used when the app runs as its "BJ" variant. The first test opens the
 * panel from the app QR code screen with a real touch sequence, reads the row texts and follows
 * the system-share row into a chooser intent. The second test calls dealData directly to check how
 * the caller's list is filtered in place.
 */
package com.syvero.toon.third.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.business.qrcode.view.AppQRCodeActivity;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The BJ share panel drops the seven social channels. */
@RunWith(RobolectricTestRunner.class)
public class BJCommonSharePanelTest {

    @Test
    public void bjSharePanelOffersOnlyLinkAndSystemShare() {
        Application app = RuntimeEnvironment.getApplication();
        // As the start does (WelcomeActivity), the app runs as its BJ variant.
        SpecialStartActivitiesUtil.getInstance().initSpecialName("BJ");
        AppQRCodeActivity activity = Robolectric.buildActivity(AppQRCodeActivity.class).setup().get();
        View share = activity.findViewById(R.id.rp_share_app);
        long now = SystemClock.uptimeMillis();
        // Sends a DOWN and then an UP at the same point inside the view, so the view sees a full
        // tap rather than a bare performClick.
        share.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        share.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs the main looper for one second of fake time, so any delayed work from the tap runs
        // and the popup is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        // The popup content is expected to be a flat ViewGroup whose children are all TextViews,
        // one per row.
        ViewGroup rows = (ViewGroup) panel.getContentView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        // Only three rows remain, in this order: copy link, system share and cancel.
        assertEquals(Arrays.asList(app.getString(R.string.share_copy_link), app.getString(R.string.share_system),
                app.getString(R.string.cancel)), texts);

        // The system share sends the link through the chooser.
        rows.getChildAt(1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent carries the
        // share text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.app_qrcode_download_url)));
    }

    @Test
    public void filterRefillsTheCallersListInOrderWithoutNulls() {
        // The input mixes filtered channels, a null entry and a custom channel, so one call covers
        // dropping, skipping nulls and keeping order.
        List<Map<String, Object>> list = new ArrayList<>(Arrays.asList(
                channel("shareQQ"), null, channel("shareCopyLink"), channel("shareWeChat"), channel("custom")));
        BJCommonSharePanel panel = new BJCommonSharePanel();
        // dealData changes the list passed in rather than returning a new one: [shareQQ, null,
        // shareCopyLink, shareWeChat, custom] becomes [shareCopyLink, custom].
        panel.dealData(list);
        assertEquals(2, list.size());
        assertEquals("shareCopyLink", list.get(0).get("shareChannel"));
        assertEquals("custom", list.get(1).get("shareChannel"));
        // The panel's own list ends up equal to the refilled caller list.
        assertEquals(list, panel.mShareList);
    }

    /**
     * Builds a minimal channel entry holding only the "shareChannel" key that the filter reads.
     */
    private static Map<String, Object> channel(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("shareChannel", name);
        return map;
    }
}
