/*
 * Covers two router-host paths. First, PluginClickListener over a card plugin and a group plugin
 * starts the group chats screen only when given a feed id. Second, AboutToonActivity's last
 * settings row asks for a file through ACTION_GET_CONTENT, and a chosen file that holds a JSON
 * object becomes the ToonConfigs customization. The second test sets the static
 * ToonMetaData.TOON_DOMAIN for its run and restores it in finally, because that static outlives
 * the test.
 */
package com.syvero.toon.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvero.customization.ToonConfigs;
import com.syvero.toon.business.workbench.utils.LocalPluginUtils;
import com.syvero.toon.business.workbench.utils.PluginClickListener;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.message.chat.view.ChatTotalGroupActivity;
import com.syvero.user.setting.config.SettingConfigs;
import com.syvero.user.setting.view.AboutToonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import syvero.com.user.R;

/** Router hosts that open a screen or take a file: groupProvider, CustomizationProvider. */
@RunWith(RobolectricTestRunner.class)
public class RouterHostsTest {

    @Test
    public void groupPluginOpensTheCardsGroupChats() {
        Activity page = Robolectric.setupActivity(Activity.class);
        // Position 1 in this list is the group plugin, the one both clicks below select.
        List<Object> plugins = Arrays.<Object>asList(new LocalPluginUtils().getCardPlugin(),
                new LocalPluginUtils().getGroupPlugin());
        new PluginClickListener(page, null, plugins).onItemClick(null, null, 1, 1);
        // With a null feed id, the click starts nothing.
        assertNull(shadowOf(page).getNextStartedActivity());

        new PluginClickListener(page, "f_staff", plugins).onItemClick(null, null, 1, 1);
        Intent groups = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatTotalGroupActivity.class.getName(), groups.getComponent().getClassName());
        // The feed id passed to the listener reaches the chat screen as myFeedId.
        assertEquals("f_staff", groups.getStringExtra("myFeedId"));
    }

    @Test
    public void resourceTestRowTakesTheChosenJsonAsTheCustomization() throws Exception {
        // A static shared across tests, reset in the finally block whatever the outcome.
        ToonMetaData.TOON_DOMAIN = "t100.";
        try {
            AboutToonActivity about = Robolectric.buildActivity(AboutToonActivity.class).setup().get();
            RecyclerView list = about.findViewById(R.id.common_setting_list);
            int last = list.getAdapter().getItemCount() - 1;
            // Scrolling and idling bind the last row, so findViewHolderForAdapterPosition returns
            // a holder for it.
            list.scrollToPosition(last);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(last);
            assertEquals("资源测试", ((TextView) row.itemView.findViewById(R.id.setting_item_name)).getText().toString());
            row.itemView.performClick();
            ShadowActivity.IntentForResult choose = shadowOf(about).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, choose.intent.getAction());
            // The result must come back with this request code for the activity to treat it as the
            // customization file.
            assertEquals(SettingConfigs.REQEESET_CODE_TEST, choose.requestCode);

            // A file that holds no JSON object changes nothing.
            shadowOf(about).receiveResult(choose.intent, Activity.RESULT_OK, chosen(about, "[\"Brand\"]"));
            assertEquals("Toon", ToonConfigs.getInstance().getString("app_name", "Toon"));
            shadowOf(about).receiveResult(choose.intent, Activity.RESULT_OK, chosen(about, "{\"app_name\":\"Brand\"}"));
            assertEquals("Brand", ToonConfigs.getInstance().getString("app_name", "Toon"));
        } finally {
            ToonMetaData.TOON_DOMAIN = "";
        }
    }

    /**
     * Builds the data intent a file picker would return: the content is written as UTF-8 to a new
     * temp file in the cache directory, and the intent carries that file's URI.
     */
    private static Intent chosen(Activity activity, String content) throws Exception {
        File file = File.createTempFile("configs", ".json", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return new Intent().setData(Uri.fromFile(file));
    }
}
