/*
 * Builds single chat rows the way the list does: a MessageBaseItemView wraps a file or voice
 * content panel inside a BaseChatRecyclerHolder, and a message bean is bound to it. Each test
 * changes the bean's status and binds the same holder again, then checks that the row's views
 * follow the new state. Clicks on the row show which ChatActionListener methods fire, and each
 * call is recorded in calls in arrival order.
 */
package com.syvero.toon.message.chat.itemholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageVoiceBean;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;
import com.syvero.toon.message.chat.itemholder.itemPanel.BaseChatRecyclerHolder;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageBaseItemView;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageFileItem;
import com.syvero.toon.message.chat.itemholder.itemPanel.MessageVoiceItem;
import com.syvero.toon.message.interfaces.ICustomImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The file and voice rows of the chat list, built and bound as the list's holders do. */
@RunWith(RobolectricTestRunner.class)
public class MessageListItemsTest {

    /**
     * JUnit creates a new instance per test, so each test starts with an empty list and compares
     * it as a whole through toString.
     */
    private final List<String> calls = new ArrayList<>();
    private final ChatActionListener listener = new ChatActionListener() {
        public void onFileDisplay(ChatMessageBean bean) { calls.add("file " + bean.getMsgId()); }
        public void onPlayVoiceListener(ChatMessageBean bean) { calls.add("voice " + bean.getMsgId()); }
        public void onMessageLongClick(ChatMessageBean bean, List<String> actions) { calls.add("long " + actions); }
    };

    /**
     * The same panel object goes to both the item view and the holder, so both work on one content
     * panel.
     */
    private BaseChatRecyclerHolder holder(Activity activity, ICustomImpl panel) {
        return new BaseChatRecyclerHolder(new MessageBaseItemView(activity, null, panel), panel);
    }

    @Test
    public void fileRowShowsProgressAndOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseChatRecyclerHolder holder = holder(activity, new MessageFileItem(activity, listener, -1));
        ChatMessageBean bean = new ChatMessageBean();
        bean.setMsgId("m1");
        bean.setMsgType(14);
        MessageFileBean file = new MessageFileBean();
        file.setTitle("plan.pdf");
        file.setSize(2000);
        // Status 1 with progress 40 is the in-progress state: the bind shows the progress area and
        // hides the status text.
        file.setStatus(1);
        file.setProgress(40);
        bean.setFileBean(file);
        holder.bindData(bean);

        View row = holder.itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_file_progress_left).getVisibility());
        // The bind shows the progress bar; the size line is rewritten with the whole size after it.
        assertEquals(View.GONE, row.findViewById(R.id.tv_file_download_status_left).getVisibility());
        // A size of 2000 is shown with two decimals as "2.00 kB".
        assertEquals("2.00 kB", ((TextView) row.findViewById(R.id.tv_file_size_left)).getText().toString());
        assertEquals("plan.pdf", ((TextView) row.findViewById(R.id.txt_file_title_left)).getText().toString());

        // A click reports the message to onFileDisplay, and a long press while the status is 1
        // offers exactly one action, the cancel-download entry.
        row.findViewById(R.id.layout_file_left).performClick();
        row.findViewById(R.id.layout_file_left).performLongClick();
        assertEquals("[file m1, long [取消下载]]", calls.toString());

        // Rebinding the same holder with status 2 must undo the in-progress state: the progress
        // area becomes INVISIBLE rather than GONE, and the status text comes back with the
        // downloaded label.
        file.setStatus(2);
        holder.bindData(bean);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_file_progress_left).getVisibility());
        assertEquals("已下载", ((TextView) row.findViewById(R.id.tv_file_download_status_left)).getText().toString());
    }

    @Test
    public void voiceRowShowsLengthAndPlaysAndStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseChatRecyclerHolder holder = holder(activity, new MessageVoiceItem(activity, listener, -1));
        ChatMessageBean bean = new ChatMessageBean();
        bean.setMsgId("v1");
        bean.setMsgType(2);
        MessageVoiceBean voice = new MessageVoiceBean();
        // A length of 10 is shown as "10''" and gives a bubble 88 dp wide, converted through
        // ScreenUtil.dp2px.
        voice.setVoiceLen(10);
        voice.setStatus(0);
        bean.setVoiceBean(voice);
        holder.bindData(bean);

        View row = holder.itemView;
        View bubble = row.findViewById(R.id.rl_layout_voice_left);
        ImageView icon = row.findViewById(R.id.img_voiceicon_left);
        assertEquals("10''", ((TextView) row.findViewById(R.id.txt_voicetime_left)).getText().toString());
        assertEquals(ScreenUtil.dp2px(88), bubble.getLayoutParams().width);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_unplay).getVisibility());

        // The click only reports to onPlayVoiceListener; the playing state comes from setting
        // status 1 and binding again.
        bubble.performClick();
        assertEquals("[voice v1]", calls.toString());
        voice.setStatus(1);
        holder.bindData(bean);
        assertTrue(icon.getDrawable() instanceof AnimationDrawable);
        AnimationDrawable playing = (AnimationDrawable) icon.getDrawable();
        assertTrue(playing.isRunning());
        // A second bind while the status is 1 must keep the running drawable instance instead of
        // replacing it, so a refresh does not restart the animation.
        holder.bindData(bean);
        assertSame(playing, icon.getDrawable());
        assertEquals(View.GONE, row.findViewById(R.id.txt_unplay).getVisibility());

        // Status 3 swaps the icon back to a drawable that is not an AnimationDrawable and stops
        // the one that was running.
        voice.setStatus(3);
        holder.bindData(bean);
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
        assertFalse(playing.isRunning());
    }
}
