package com.syvero.topline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.stubs.server.StandInServer;
import com.syvero.interact.view.BJRichDetailActivity;
import com.syvero.interact.view.SpecialActivity;
import com.syvero.interact.view.TopicDetailActivity;
import com.syvero.topline.view.HotTalkListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Headline links open the interact screens per their toon:// form; they show their content from the headlines server. */
@RunWith(RobolectricTestRunner.class)
public class ToplineBannerUtilTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void linksAndHeadlineTapsOpenTheirScreens() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadow = shadowOf(activity);
        ToplineBannerUtil util = new ToplineBannerUtil();

        // The content_id inside the params JSON becomes an extra of its own; other keys such as
        // extra are not checked.
        util.openUrl("toon://interact/things_detail?params={\"content_id\":\"T7\",\"extra\":\"x\"}", activity, "c_1");
        Intent things = shadow.getNextStartedActivity();
        assertEquals(BJRichDetailActivity.class.getName(), things.getComponent().getClassName());
        // things_detail also sets detail_business_is to 1.
        assertEquals(1, things.getIntExtra("detail_business_is", 0));
        assertEquals("T7", things.getStringExtra("content_id"));

        util.openUrl("toon://interact/topic_detail?params={\"content_id\":\"P3\"}", activity, "c_1");
        assertEquals(TopicDetailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A link without params still opens its list.
        util.openUrl("toon://interact/topic_list", activity, "c_1");
        assertEquals(HotTalkListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        util.openUrl("toon://interact/theme_list?params={\"content_id\":\"9002\"}", activity, "c_1");
        ShadowActivity.IntentForResult special = shadow.getNextStartedActivityForResult();
        assertEquals(SpecialActivity.class.getName(), special.intent.getComponent().getClassName());
        // theme_list is the one started for result, with request code 1.
        assertEquals(1, special.requestCode);

        // A headline tap goes through toon://interactProvider/openNewsDetail; the detail shows the
        // item from the headlines server.
        BJRichDetailActivity detail = (BJRichDetailActivity) openNews(activity, "8001");
        // The body text is awaited because the detail loads it from the server after setup.
        List<String> texts = waitForTexts(detail, "合肥新闻 1的详细报道。");
        assertTrue(texts.contains("资讯详情"));
        assertTrue(texts.contains("合肥新闻 1"));

        // A special lists its items; a tap opens one as a headline tap does.
        Activity page = Robolectric.buildActivity(SpecialActivity.class, special.intent).setup().get();
        // The special's title is awaited, then one of its items is expected in the same snapshot
        // of texts.
        assertTrue(waitForTexts(page, "城市生活专题").contains("合肥新闻 2"));
        ((ListView) find(page.getWindow().getDecorView(), ListView.class)).performItemClick(null, 1, 1);
        // The item at position 1 is expected to pass content id 8002 to the detail it opens.
        assertEquals("8002", shadowOf(page).getNextStartedActivity().getStringExtra("content_id"));

        // The hot topics open their topic, which lists its items.
        Activity hot = Robolectric.buildActivity(HotTalkListActivity.class).setup().get();
        // Waiting on the topic name ensures the list is filled before the tap at position 0.
        waitForTexts(hot, "地铁出行话题");
        ((ListView) find(hot.getWindow().getDecorView(), ListView.class)).performItemClick(null, 0, 0);
        // The topic screen is built from the intent the hot list started, so whatever extras that
        // list set reach it.
        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(hot).getNextStartedActivity()).setup().get();
        assertTrue(waitForTexts(topic, "说说你的地铁出行。").contains("合肥地铁新线路开通"));

        // An unknown id shows the empty state.
        waitForTexts(openNews(activity, "N42"), "暂无内容");
    }

    /**
     * Opens the news detail through the router host "interactProvider" and builds the recorded
     * intent into a BJRichDetailActivity, which is returned for text checks; an unknown id such as
     * N42 is expected to show the empty-state text.
     */
    private static Activity openNews(Activity activity, String contentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("contentId", contentId);
        AndroidRouter.open("toon", "interactProvider", "/openNewsDetail", params).call();
        Intent news = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(BJRichDetailActivity.class, news).setup().get();
    }

    /**
     * Reads the texts once before waiting, so a screen already showing the string returns at once,
     * and the failure message lists every text found. The returned list is the snapshot that held
     * the string, so callers can assert more on it.
     */
    private static List<String> waitForTexts(Activity activity, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<String> texts = texts(activity.getWindow().getDecorView());
        while (!texts.contains(expected)) {
            assertTrue("no " + expected + " in " + texts, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            texts = texts(activity.getWindow().getDecorView());
        }
        return texts;
    }

    /**
     * Depth-first: returns the view itself if it matches, else the first match among its
     * descendants, or null. The instanceof test in the loop condition keeps non-group views from
     * being walked.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same flattening as in the home page tests: each TextView's text in tree order, hidden or
     * not.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
