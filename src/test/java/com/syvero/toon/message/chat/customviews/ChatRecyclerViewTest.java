/*
 * Renders five chat messages of different kinds in a ChatRecyclerView inside a Robolectric
 * activity and checks what each row shows. The helper message builds a bare bean, and each message
 * then gets its own content before the list goes to the view's list helper. The main looper is
 * drained and the view is measured and laid out by hand. Each row is then read back as the joined
 * text of its visible TextViews, or through the image-uri tag found deep inside it.
 */
package com.syvero.toon.message.chat.customviews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.chat.MessageVoiceBean;
import com.syvero.toon.common.utils.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The chat list shows one row per message, each with its type's bubble and content. */
@RunWith(RobolectricTestRunner.class)
public class ChatRecyclerViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * An empty body bean is set so callers can write text through getBodyContentBean() without a
     * null check.
     */
    private static ChatMessageBean message(String id, int type, int mine) {
        ChatMessageBean bean = new ChatMessageBean();
        bean.setMsgId(id);
        bean.setMsgType(type);
        bean.setIsMySend(mine);
        // Seconds, not milliseconds: the first row's time line is checked against
        // DateUtils.getChatTime("1500000000000"), which is 1500000000 × 1000.
        bean.setTimestamp(1500000000L);
        bean.setBodyContentBean(new MessageBodyContentBean());
        return bean;
    }

    /**
     * Walks the row depth first and appends each visible TextView's text followed by '|', so a row
     * holding "hello" alone yields "hello|" and a row with no visible text yields "". Only each
     * TextView's own visibility is checked, so text under a hidden parent group is still
     * collected.
     */
    private static String text(View row) {
        StringBuilder out = new StringBuilder();
        if (row instanceof TextView && row.getVisibility() == View.VISIBLE) {
            out.append(((TextView) row).getText()).append('|');
        } else if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                out.append(text(((ViewGroup) row).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void showsOneBubblePerMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRecyclerView list = new ChatRecyclerView(activity);
        activity.setContentView(list);

        ChatMessageBean hello = message("t1", 1, 0);
        hello.getBodyContentBean().setText("hello");
        ChatMessageBean pic = message("p1", 3, 1);
        // A real 4×4 PNG is written so the image row has an existing file path to load.
        File png = tmp.newFile("p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MessageImageBean image = new MessageImageBean();
        image.setImagePath(png.getPath());
        pic.setImageBean(image);
        ChatMessageBean notice = message("n1", 6, 0);
        notice.getBodyContentBean().setText("Ann joined the chat");
        ChatMessageBean file = message("f1", 14, 0);
        MessageFileBean fileBean = new MessageFileBean();
        fileBean.setTitle("plan.pdf");
        fileBean.setSize(2000);
        fileBean.setStatus(2);
        file.setFileBean(fileBean);
        ChatMessageBean voice = message("v1", 2, 1);
        MessageVoiceBean voiceBean = new MessageVoiceBean();
        voiceBean.setVoiceLen(7);
        voiceBean.setStatus(3);
        voice.setVoiceBean(voiceBean);
        voice.setSendStatus(2);

        // The order is text, image, notice, file, voice, and the assertions below read the rows by
        // these same indexes.
        list.getMessageListHelper().setListData(Arrays.asList(hello, pic, notice, file, voice));
        // Runs work the list posted to the main looper while taking the data, so the rows exist
        // before layout.
        ShadowLooper.idleMainLooper();
        // A height of 5000 exact pixels leaves room for all five rows, so each is laid out as a
        // child the checks can index.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);

        assertEquals(5, list.getChildCount());
        // Only the first row shows the time line (the others do not ask for it).
        assertEquals(DateUtils.getChatTime("1500000000000") + "|hello|", text(list.getChildAt(0)));
        // The image row carries no visible text, so its content is checked through the path stored
        // in the image-uri tag.
        assertEquals(png.getPath(), findImageUri(list.getChildAt(1)));
        assertEquals("", text(list.getChildAt(1)));
        assertEquals("Ann joined the chat|", text(list.getChildAt(2)));
        assertEquals("plan.pdf", ((TextView) list.getChildAt(3).findViewById(R.id.txt_file_title_left)).getText().toString());
        assertEquals("7''", ((TextView) list.getChildAt(4).findViewById(R.id.txt_voicetime_right)).getText().toString());
    }

    /**
     * Returns the String tag under common_image_uri_tag of the view itself or, depth first, of the
     * first descendant that has one, and returns null when no view in the tree carries it.
     */
    private static String findImageUri(View view) {
        Object tag = view.getTag(com.syvero.toon.R.id.common_image_uri_tag);
        if (tag != null) {
            return (String) tag;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String uri = findImageUri(((ViewGroup) view).getChildAt(i));
                if (uri != null) {
                    return uri;
                }
            }
        }
        return null;
    }
}
