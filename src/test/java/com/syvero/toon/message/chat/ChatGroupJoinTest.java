/*
 * Tests ChatModel.joinAndOpenChatGroupActivity against the server's group data. A group is created
 * on the server for another card and then deleted from the local store, so the device must learn
 * of it from the server. Its join page shows the group's name and member count, and tapping the
 * join control adds my card and starts the group chat. An unknown group id instead shows a message
 * and hides the control. The join page is a SingleFragmentActivity whose fragment view's first
 * three children are read by index.
 */
package com.syvero.toon.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.service.IMStartTest;
import com.solvotec.im.service.MessageDocker;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.moudle.view.SingleFragmentActivity;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Joining a group one is not in (ChatModel.joinAndOpenChatGroupActivity) on the stand-in group server. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupJoinTest {

    /**
     * Created in setUp and stopped in tearDown; no contacts are seeded, only the group data the
     * test creates.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        SharedPreferencesUtil.getInstance().putUserId("u_me");
        assertTrue(MessageDocker.getInstance().initTMTP(RuntimeEnvironment.getApplication(), "u_me"));
    }

    @After
    public void tearDown() {
        MessageDocker.getInstance().destroyTMTP();
        server.stop();
    }

    @Test
    public void aCardJoinsByTheGroupsCodeAndAnUnknownGroupShowsTheCodesMessage() throws Exception {
        // Bob's group on the server; this device does not hold it.
        ChatGroupMemberModel model = new ChatGroupMemberModel();
        TNPFeed carol = new TNPFeed();
        carol.setFeedId("f_carol");
        final TNPFeedGroupChat[] created = new TNPFeedGroupChat[1];
        // Created by "f_bob" with Carol only, so "f_me" is not a member; onFail is left empty, so
        // a failed creation shows up as a wait that does not end.
        model.createChatGroup("f_bob", Collections.singletonList(carol), null, "Team", new ModelListener<TNPFeedGroupChat>() {
            @Override
            public void onSuccess(TNPFeedGroupChat data) {
                created[0] = data;
            }

            @Override
            public void onFail(int errorCode, String errorStr) {
            }
        });
        IMStartTest.waitFor(() -> created[0] != null);
        String chatId = String.valueOf(created[0].getGroupChatId());
        // Deleting the local copy leaves the group only on the server.
        model.deleteGroupByChatId(chatId);

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Group talker ids are "gc_" followed by the numeric group id.
        final View page = openJoin(main, "gc_" + chatId);
        IMStartTest.waitFor(() -> "Team".equals(text(page, 0)));
        // The count row reads two members, Bob and Carol, before anyone joins.
        assertEquals("2人", text(page, 1));
        ((ViewGroup) page).getChildAt(2).performClick();
        // The fragment's view belongs to the join activity, so its context is that activity.
        final Activity join = (Activity) page.getContext();
        IMStartTest.waitFor(join::isFinishing);
        Intent chat = shadowOf(join).getNextStartedActivity();
        assertEquals("gc_" + chatId, chat.getStringExtra("talker"));
        assertEquals("f_me", chat.getStringExtra("myFeedId"));
        // The started chat is of type 53 for the group's talker and my feed id.
        assertEquals(53, chat.getIntExtra("chatType", 0));
        // After joining, the model sees my card as a member and as my feed in the group.
        assertTrue(model.isChatGroupMember("f_me", chatId));
        assertEquals("f_me", model.getMyFeedIdByChatId(chatId));

        final View unknown = openJoin(main, "gc_999");
        // For an id the server does not know, the count slot carries the message and the join
        // control is hidden.
        IMStartTest.waitFor(() -> "该群聊不存在".equals(text(unknown, 1)));
        assertEquals(View.GONE, ((ViewGroup) unknown).getChildAt(2).getVisibility());
    }

    /**
     * openJoin only records an intent on main; this builds the join activity from it and returns
     * its fragment's root view.
     */
    private static View openJoin(Activity main, String groupId) {
        new ChatModel().joinAndOpenChatGroupActivity(main, "f_me", groupId, 0);
        return Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().getFragment().getView();
    }

    /**
     * Reads the TextView at the given child index of the layout.
     */
    private static String text(View layout, int index) {
        return ((TextView) ((ViewGroup) layout).getChildAt(index)).getText().toString();
    }
}
