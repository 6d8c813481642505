/*
 * Robolectric tests that open paths of router host "forumContentProvider" with parameter maps and
 * check the started intents and the screens built from them. The first test follows the group feed
 * id and source channel into the topic-type screens. The second starts a StandInServer endpoint
 * for publishing, and types into the rich editor that the router opened. It then checks that the
 * topic type from the map reaches the publish request body.
 */
package com.syvero.forum.content.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.solbeto.router.AndroidRouter;
import com.solvotec.im.service.IMStartTest;
import com.syvero.forum.content.R;
import com.syvero.forum.content.view.ForumRichEditActivity;
import com.syvero.forum.content.view.GroupTopicTypeActivity;
import com.syvero.forum.content.view.TopicTypeManageActivity;
import com.syvero.stubs.server.StandInServer;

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
        // call() is given no reject handler here, so a rejection would show only as a missing
        // started activity.
        AndroidRouter.open("toon", "forumContentProvider", "/openTopicTypeManageActivity", manage).call();
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(TopicTypeManageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g_1", opened.getStringExtra(ForumContentProvider.EXTRA_GROUP_FEED_ID));

        // Copying the earlier map carries activity, feedId and groupFeedId over to the second
        // path.
        Map<String, Object> topic = new HashMap<>(manage);
        topic.put("classifyId", "7");
        topic.put("classifyName", "Events");
        topic.put("sourceChannel", 2);
        AndroidRouter.open("toon", "forumContentProvider", "/groupTopicTypeActivity", topic).call();
        opened = shadowOf(from).getNextStartedActivity();
        // The int sourceChannel is passed through as EXTRA_SOURCE_CHANNEL.
        assertEquals(2, opened.getIntExtra(ForumContentProvider.EXTRA_SOURCE_CHANNEL, 0));
        GroupTopicTypeActivity screen = Robolectric.buildActivity(GroupTopicTypeActivity.class, opened).setup().get();
        assertEquals("g_1", ((TextView) screen.findViewById(R.id.forum_content_group_feed_id)).getText().toString());
    }

    @Test
    public void editorOpenedUnderATopicTypePublishesTheTopicType() throws Exception {
        // The finally block stops the server even when an assertion fails, so later tests do not
        // see this endpoint.
        StandInServer server = StandInServer.startForApp();
        try {
            final JsonObject[] sent = new JsonObject[1];
            // Captures the JSON body of the publish request and answers with an rssId, so the
            // editor sees a successful publish.
            server.addEndpoint("/trends/publish", request -> {
                sent[0] = request.body;
                JsonObject data = new JsonObject();
                data.addProperty("rssId", "r_1");
                return data;
            });
            AppCompatActivity from = Robolectric.setupActivity(AppCompatActivity.class);
            Map<String, Object> edit = new HashMap<>();
            edit.put("activity", from);
            edit.put("feedId", "c_1");
            edit.put("groupFeedId", "g_1");
            // The value under "mClassifyId" is sent to the server as "classifyId".
            edit.put("mClassifyId", "7");
            AndroidRouter.open("toon", "forumContentProvider", "/openForumRichEditActivity", edit).call();
            ForumRichEditActivity editor = Robolectric.buildActivity(ForumRichEditActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            // The body editor is inside the list's second child (index 1).
            EditText body = (EditText) ((RecyclerView) editor.findViewById(R.id.rich_edit_list)).getChildAt(1)
                    .findViewById(R.id.ed_content);
            body.requestFocus();
            body.setText("Meetup on Friday");
            editor.findViewById(R.id.rich_edit_publish).performClick();
            // Publishing finishes asynchronously, so the test waits until the editor finishes
            // before reading the captured body.
            IMStartTest.waitFor(editor::isFinishing);
            assertEquals("g_1", sent[0].get("groupFeedId").getAsString());
            assertEquals("7", sent[0].get("classifyId").getAsString());
        } finally {
            server.stop();
        }
    }
}
