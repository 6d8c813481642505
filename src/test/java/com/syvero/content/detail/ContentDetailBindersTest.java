/*
 * Robolectric tests that bind content-detail rows to real inflated layouts and tap them. Each
 * tap's effect is read from the started-activity queue. Link taps start an activity whose
 * "openAppInfo" extra carries the URL. A phone-number tap shows a popup whose call button starts a
 * dial intent. The map row launches a geo intent that a registered fake map app resolves, and the
 * share row opens its link with the author and viewer feed ids. setUp creates a fresh activity for
 * each test, and bind() gives every row a parent attached to it.
 */
package com.syvero.content.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.syvero.content.R;
import com.syvero.content.detail.bean.ContentDetailMapBean;
import com.syvero.content.detail.bean.ContentDetailShareBean;
import com.syvero.content.detail.bean.ContentDetailTextBean;
import com.syvero.content.detail.binder.ContentDetailMapBinder;
import com.syvero.content.detail.binder.ContentDetailShareBinder;
import com.syvero.content.detail.binder.ContentDetailTextBinder;
import com.syvero.content.detail.impl.AContentDetailBinder;
import com.syvero.content.holder.ContentViewHolder;
import com.syvero.content.widget.body.text.AutoLinkTextView;
import com.syvero.toon.router.provider.app.OpenAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The detail rows: a text's links and phone numbers, the map row and the share row open what they say. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailBindersTest {

    /**
     * Replaced before every test, so started-activity queues never carry over between tests.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    /**
     * Inflates the binder's layout into a FrameLayout set as the activity's content, so the row
     * has a window before binding; onBindViewHolder receives 0 and 1 as its two int arguments.
     */
    private View bind(AContentDetailBinder binder) {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        View row = activity.getLayoutInflater().inflate(binder.getLayoutResId(), parent, false);
        parent.addView(row);
        binder.onBindViewHolder(new ContentViewHolder(row), 0, 1);
        return row;
    }

    /**
     * Takes the link spans that cover the first character of the first match; if the text is
     * missing or carries no link span, the [0] access throws and fails the test.
     */
    private static void tapLink(AutoLinkTextView text, String linkText) {
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(linkText);
        spanned.getSpans(at, at + 1, AutoLinkTextView.AutoLinkSpan.class)[0].onClick(text);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls read launches in
     * the order they happened.
     */
    private String openedUrl() {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        return ((OpenAppInfo) opened.getSerializableExtra("openAppInfo")).url;
    }

    @Test
    public void textLinksOpenThePageAndPhoneNumbersOfferACall() {
        ContentDetailTextBean bean = new ContentDetailTextBean();
        bean.setText("Visit www.example.com or example.org [赞] or call 13800138000");
        View row = bind(new ContentDetailTextBinder(bean));
        AutoLinkTextView text = row.findViewById(R.id.content_detail_body_text);

        tapLink(text, "www.example.com");
        assertEquals("http://www.example.com", openedUrl());
        tapLink(text, "example.org");
        assertEquals("http://example.org", openedUrl());

        tapLink(text, "13800138000");
        // The popup and the dial intent are read from the application's shadow rather than the
        // activity's.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.content_tel_link_call).performClick();
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13800138000"), dial.getData());
    }

    @Test
    public void mapTapShowsThePlaceAndShareTapOpensTheOriginal() {
        ContentDetailMapBean map = new ContentDetailMapBean();
        map.setLocation("Hefei");
        map.setLatitude("31.82");
        map.setLongitude("117.22");
        View mapRow = bind(new ContentDetailMapBinder(map));
        assertEquals("Hefei", ((android.widget.TextView) mapRow.findViewById(R.id.content_detail_location_tv)).getText().toString());
        // Built to equal the intent the row launches, so the ResolveInfo registered below matches
        // it and a map app appears installed.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:31.82,117.22?q=31.82,117.22"));
        ResolveInfo mapApp = new ResolveInfo();
        mapApp.activityInfo = new ActivityInfo();
        mapApp.activityInfo.packageName = "maps.example";
        mapApp.activityInfo.name = "maps.example.Map";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(geo, mapApp);
        // Advances the main looper clock by one second so any delayed work queued during binding
        // runs before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mapRow.findViewById(R.id.content_detail_map).performClick();
        assertEquals(geo.getData(), shadowOf(activity).getNextStartedActivity().getData());

        ContentDetailShareBean share = new ContentDetailShareBean();
        share.setCommentContent("Worth reading");
        share.setTitle("Original post");
        share.setAuthorFeedId("c_author");
        share.setLinkUrl("http://news.example/1");
        // "c_me" is the viewer's feed id; it comes back as beVisitFeedId, while the author's id
        // comes back as feedId.
        View shareRow = bind(new ContentDetailShareBinder(share, "c_me"));
        shareRow.findViewById(R.id.content_detail_binder_share_container).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        OpenAppInfo info = (OpenAppInfo) opened.getSerializableExtra("openAppInfo");
        assertEquals("http://news.example/1", info.url);
        assertEquals("c_author", info.feedId);
        assertEquals("c_me", info.beVisitFeedId);

        // A trends link whose params hold a "$" opens without a replacement-group error.
        share.setToonProtocolUrl("toon://trends/detail?params={\"title\":\"$5 off\"}");
        // The same bean is reused, so the link URL and author stay set; the check passes as long
        // as the click throws nothing.
        bind(new ContentDetailShareBinder(share, "c_me")).findViewById(R.id.content_detail_binder_share_container).performClick();
    }
}
