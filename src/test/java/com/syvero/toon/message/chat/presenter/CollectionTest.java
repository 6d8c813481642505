/*
 * Collects chat messages through ChatMessagePresenter against a local server, reads back what the
 * server stored for user u300, and opens the favourites screen from the workbench fragment.
 * collect sends a received text message through onCollectMessage and waits for the success toast.
 * The tests check the stored fields, that a repeat collect adds no second item and that an empty
 * user id stores nothing. They also check that the favourites screen lists both texts, the later
 * one first.
 */
package com.syvero.toon.message.chat.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.syvero.collection.view.MyCollectionActivity;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.workbench.view.BJWorkBenchHomeFragment;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Collecting a chat message (toon://collectProvider/addCollection) and the "My" tab's favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    private StandInServer server;

    /**
     * A fresh server for every test; the special name "BJ" and user id u300 are set before any
     * call under test runs.
     */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        SpecialStartActivitiesUtil.getInstance().initSpecialName("BJ");
        SharedPreferencesUtil.getInstance().putUserId("u300");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A received message from c_other; the presenter's own feed is set directly to c_me so the
     * stored item's feedId can be checked.
     */
    private void collect(String msgId, String text) throws Exception {
        ChatMessageBean bean = new ChatMessageBean();
        bean.setMsgId(msgId);
        bean.setMsgType(1);
        bean.setIsMySend(0);
        bean.setFeedId("c_other");
        MessageBodyContentBean body = new MessageBodyContentBean();
        body.setText(text);
        bean.setBodyContentBean(body);
        ChatMessagePresenter presenter = new ChatMessagePresenter();
        presenter.mMyFeedId = "c_me";
        // Clearing toasts first means the wait ends only on a toast raised by this call, not one
        // left from an earlier collect.
        ShadowToast.reset();
        presenter.onCollectMessage(bean);
        // The toast shows only when the answer carries the collectId.
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatCollectStoresTheMessage() throws Exception {
        collect("m1", "周末见");
        JsonArray stored = server.collections.list("u300");
        assertEquals(1, stored.size());
        JsonObject item = stored.get(0).getAsJsonObject();
        // The stored item maps the message id to sourceId, msgType 1 to the string "1", the
        // sender's feed to from and the presenter's feed to feedId. Its content holds the body as
        // a JSON string.
        assertEquals("m1", item.get("sourceId").getAsString());
        assertEquals("1", item.get("type").getAsString());
        assertEquals("c_other", item.get("from").getAsString());
        assertEquals("c_me", item.get("feedId").getAsString());
        assertEquals("周末见", com.google.gson.JsonParser.parseString(item.get("content").getAsString())
                .getAsJsonObject().get("text").getAsString());
        // Collecting the same message again keeps one item.
        collect("m1", "周末见");
        assertEquals(1, server.collections.list("u300").size());
    }

    @Test
    public void collectWithoutUserIsRefused() throws Exception {
        SharedPreferencesUtil.getInstance().putUserId("");
        ChatMessageBean bean = new ChatMessageBean();
        bean.setMsgId("m3");
        bean.setIsMySend(1);
        bean.setBodyContentBean(new MessageBodyContentBean());
        ChatMessagePresenter presenter = new ChatMessagePresenter();
        ShadowToast.reset();
        presenter.onCollectMessage(bean);
        // A condition that never holds makes the wait run its full five seconds of looper idling,
        // so a late toast or store would still be caught.
        waitFor(() -> false);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.collections.list("").size());
    }

    @Test
    public void favouritesTapListsTheCollection() throws Exception {
        collect("m1", "周末见");
        collect("m2", "带上伞");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BJWorkBenchHomeFragment fragment = new BJWorkBenchHomeFragment();
        // commitNow attaches the fragment at once, so its view and list exist for the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView rows = findList(fragment.getView());
        // Positions count header views, so this is the second ordinary row after the headers; it
        // is clicked with a null view.
        int row = rows.getHeaderViewsCount() + 1;
        rows.performItemClick(null, row, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCollectionActivity.class.getName(), intent.getComponent().getClassName());

        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class, intent).setup().get();
        final ListView list = findList(screen.getWindow().getDecorView());
        // The screen fills its list after launch, so the wait lasts until both collected items are
        // there.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("带上伞", list.getAdapter().getItem(0));
        assertEquals("周末见", list.getAdapter().getItem(1));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls done every 20 ms for up to 5000 ms, idling the main looper each round. It idles once
     * more after the loop so tasks posted during the final check also run. A timeout does not
     * fail, which leaves the verdict to the caller's assertion.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
