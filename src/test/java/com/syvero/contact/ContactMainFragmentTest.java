/*
 * Drives the contacts tab fragment against the server from StandInServer, seeded with two cards of
 * user u1, two friends of card c1 and one friend request for each card. The test opens a chat
 * first so that f1 becomes a recent contact, adds the fragment, and then polls the view with
 * waitFor, because results arrive after background work. It then checks the new-friend count, the
 * card panel, an event-driven refresh of the cooperative entry, and the chat intent started by
 * tapping a recent contact. The IO scheduler hook set in setUp is reset in tearDown so no later
 * test inherits it.
 */
package com.syvero.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.contact.R;
import com.syvero.contact.router.MessageModuleRouter;
import com.syvero.contact.view.ContactMainFragment;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.bean.rxevent.RefreshContactEvent;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The contacts tab against the stand-in server: entries, counts, card panel, recent contacts, events. */
@RunWith(RobolectricTestRunner.class)
public class ContactMainFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // Card c1 has type "1" and c2 type "3"; the panel later labels c1 by its title with its
        // unread count.
        server.contacts.addCard("u1", "c1", "张三", "1");
        server.contacts.addCard("u1", "c2", "张三 (某公司)", "3");
        server.contacts.setCompanyLists("c2", true, false);
        server.contacts.addFriend("c1", "f1", "李四", "老李", "");
        server.contacts.addFriend("c1", "f2", "王五", "", "");
        // One pending request per card gives the tab a total of 2 new friends across both cards.
        server.contacts.addFriendRequest("c1", "f3", "赵六");
        server.contacts.addFriendRequest("c2", "f4", "孙七");
        SharedPreferencesUtil.getInstance().putUserId("u1");
        // The tab's checks run one after another, so a check made before a server change cannot
        // answer after the check that an event makes once the server has changed.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
    }

    @After
    public void tearDown() {
        // RxJavaHooks holds global state, so the immediate IO scheduler is removed before the
        // server stops.
        RxJavaHooks.reset();
        server.stop();
    }

    @Test
    public void tabShowsEntriesCountsPanelAndOpensChatFromRecentContacts() throws Exception {
        // Friends opened before (from anywhere the chat opens) are the recent contacts.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opening the chat through the message router before the fragment exists is what puts f1
        // in the recent list the fragment loads.
        new MessageModuleRouter().openChatActivity(activity, 52, "c1", "f1", 1);

        ContactMainFragment fragment = new ContactMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View root = fragment.getView();
        final TextView count = (TextView) root.findViewById(R.id.contact_new_friend_count);
        final LinearLayout recent = (LinearLayout) root.findViewById(R.id.contact_recent_list);
        // The count, the single recent row and the customer entry come from separate loads, so the
        // wait holds until all three have landed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(count.getText().toString()) && recent.getChildCount() == 1
                        && visible(root, R.id.contact_customer);
            }
        });
        // The recent row shows f1's remark "老李" rather than the title "李四".
        assertEquals("老李", ((TextView) recent.getChildAt(0)).getText().toString());
        assertTrue(visible(root, R.id.contact_colleague));
        assertTrue(!visible(root, R.id.contact_cooperative));

        // The card panel lists the cards with their unread counts; picking c1 leaves one unread
        // request on another card, hence the red point.
        root.findViewById(R.id.contact_card_switch).performClick();
        final LinearLayout panel = (LinearLayout) root.findViewById(R.id.contact_card_panel);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return panel.getVisibility() == View.VISIBLE;
            }
        });
        // Three children are asserted, with c1 at index 1 showing "张三 (1)", its one request f3 in
        // parentheses.
        assertEquals(3, panel.getChildCount());
        assertEquals("张三 (1)", ((TextView) panel.getChildAt(1)).getText().toString());
        panel.getChildAt(1).performClick();
        // Picking c1 switches the fragment's current card; f4 on c2 is still unread, which the red
        // point reflects.
        assertEquals("c1", fragment.getMyFeedId());
        assertTrue(visible(root, R.id.contact_red_point));

        // An event makes the tab recheck the cooperative list.
        server.contacts.setCompanyLists("c1", false, true);
        RxBus.getInstance().send(new RefreshContactEvent("cooper"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return visible(root, R.id.contact_cooperative);
            }
        });

        // A recent contact's tap opens the one-to-one chat through the message module's path.
        shadowOf(activity).clearNextStartedActivities();
        recent.getChildAt(0).performClick();
        android.content.Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syvero.toon.message.chat.view.ChatActivity", chat.getComponent().getClassName());
        assertEquals("f1", chat.getStringExtra("talker"));
        assertEquals("c1", chat.getStringExtra("myFeedId"));
        // The extras match the arguments given to openChatActivity at the start: chat type 52, my
        // card c1, talker f1.
        assertEquals(52, chat.getIntExtra("chatType", 0));
    }

    private static boolean visible(View root, int id) {
        // Throws NullPointerException if the id is not in the tree.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Polls for up to 10 seconds; each pass runs pending main-looper tasks so posted UI updates
     * apply, checks the condition, then sleeps 20 ms to let background threads progress, and an
     * AssertionError ends the wait at the deadline.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }
}
