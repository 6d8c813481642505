package com.syvero.forum.content.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.forum.content.R;
import com.syvero.forum.content.view.GroupTopicTypeActivity;
import com.syvero.forum.content.view.TopicTypeManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** toon://forumContentProvider opens the forum screens with what the caller passes. */
@RunWith(RobolectricTestRunner.class)
public class ForumContentProviderTest {

    @Test
    public void routerPathsOpenTheForumScreens() {
        AppCompatActivity from = Robolectric.setupActivity(AppCompatActivity.class);
        Map<String, Object> manage = new HashMap<>();
        manage.put("activity", from);
        manage.put("feedId", "c_1");
        manage.put("groupFeedId", "g_1");
        AndroidRouter.open("toon", "forumContentProvider", "/openTopicTypeManageActivity", manage).call();
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(TopicTypeManageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g_1", opened.getStringExtra(ForumContentProvider.EXTRA_GROUP_FEED_ID));

        Map<String, Object> topic = new HashMap<>(manage);
        topic.put("classifyId", "7");
        topic.put("classifyName", "Events");
        topic.put("sourceChannel", 2);
        AndroidRouter.open("toon", "forumContentProvider", "/groupTopicTypeActivity", topic).call();
        opened = shadowOf(from).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra(ForumContentProvider.EXTRA_SOURCE_CHANNEL, 0));
        GroupTopicTypeActivity screen = Robolectric.buildActivity(GroupTopicTypeActivity.class, opened).setup().get();
        assertEquals("g_1", ((TextView) screen.findViewById(R.id.forum_content_group_feed_id)).getText().toString());
    }
}
