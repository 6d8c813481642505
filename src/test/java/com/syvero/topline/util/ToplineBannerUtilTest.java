package com.syvero.topline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.interact.view.BJRichDetailActivity;
import com.syvero.interact.view.SpecialActivity;
import com.syvero.interact.view.TopicDetailActivity;
import com.syvero.topline.view.HotTalkListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Headline links open the interact screens per their toon:// form; a headline tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class ToplineBannerUtilTest {

    @Test
    public void linksAndHeadlineTapsOpenTheirScreens() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadow = shadowOf(activity);
        ToplineBannerUtil util = new ToplineBannerUtil();

        util.openUrl("toon://interact/things_detail?params={\"content_id\":\"T7\",\"extra\":\"x\"}", activity, "c_1");
        Intent things = shadow.getNextStartedActivity();
        assertEquals(BJRichDetailActivity.class.getName(), things.getComponent().getClassName());
        assertEquals(1, things.getIntExtra("detail_business_is", 0));
        assertEquals("T7", things.getStringExtra("content_id"));

        util.openUrl("toon://interact/topic_detail?params={\"content_id\":\"P3\"}", activity, "c_1");
        assertEquals(TopicDetailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        util.openUrl("toon://interact/topic_list", activity, "c_1");
        assertEquals(HotTalkListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        util.openUrl("toon://interact/theme_list?params={\"content_id\":\"S1\"}", activity, "c_1");
        ShadowActivity.IntentForResult special = shadow.getNextStartedActivityForResult();
        assertEquals(SpecialActivity.class.getName(), special.intent.getComponent().getClassName());
        assertEquals(1, special.requestCode);

        // A headline tap goes through toon://interactProvider/openNewsDetail; the detail shows its content.
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("contentId", "N42");
        AndroidRouter.open("toon", "interactProvider", "/openNewsDetail", params).call();
        Intent news = shadow.getNextStartedActivity();
        BJRichDetailActivity detail = Robolectric.buildActivity(BJRichDetailActivity.class, news).setup().get();
        List<String> texts = texts(detail.getWindow().getDecorView());
        assertTrue(texts.contains("资讯详情"));
        assertTrue(texts.contains("内容编号：N42"));
    }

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
