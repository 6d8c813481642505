package com.syvero.content.modular.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.text.Spanned;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syvero.content.R;
import com.syvero.content.widget.body.text.CenterImageSpan;
import com.syvero.db.dao.entity.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The comment input bar: send enabling, the emoji panel, and the send callback. */
@RunWith(RobolectricTestRunner.class)
public class InputToolbarViewTest {

    @Test
    public void emojiFromThePanelAndSendReachTheHost() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        InputToolbarView bar = new InputToolbarView(activity, null);
        activity.setContentView(bar);
        final List<Object[]> sent = new ArrayList<>();
        bar.setClickBack(new InputToolbarView.IClickBack() {
            @Override
            public void clickSend(Editable editable, String url, Feed currentFeed) {
                sent.add(new Object[]{editable.toString(), url, currentFeed});
            }

            @Override
            public void clickPhoto(View v) {
            }

            @Override
            public void clickCommentImg(boolean isSuccess) {
            }

            @Override
            public void clickDelImg() {
            }
        });
        Feed feed = new Feed("c_100", null);
        bar.setFeedInfo(feed);
        View send = bar.findViewById(R.id.btn_send);
        assertFalse(send.isEnabled());

        bar.findViewById(R.id.emoji_btn).performClick();
        LinearLayout extend = (LinearLayout) bar.findViewById(R.id.extendRoot);
        assertEquals(View.VISIBLE, extend.getVisibility());
        GridView panel = (GridView) extend.getChildAt(0);
        panel.performItemClick(null, 0, 0);
        bar.getEditText().append("ok");

        Spanned text = bar.getEditText().getText();
        assertEquals("[微笑]ok", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), CenterImageSpan.class).length);
        assertTrue(send.isEnabled());

        Thread.sleep(700); // the app-wide 650 ms click window
        send.performClick();
        assertEquals(1, sent.size());
        assertEquals("[微笑]ok", sent.get(0)[0]);
        assertNull(sent.get(0)[1]);
        assertSame(feed, sent.get(0)[2]);
    }
}
