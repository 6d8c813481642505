/*
 * Robolectric tests for adding friends. Searches on AddFriendActivity, opened from the level
 * screen, look cards up by number or phone, and the recommended-cards dialog appears when
 * MainFunctionActivity starts with isFirstCreateCard. setUp seeds three users with one card each
 * in scene s1 and signs in as u1; the comments at the line ends give the card ids and numbers the
 * tests depend on. Results are checked on screen, in toasts, and on the server side through
 * requestsOf, which reads another user's pending requests.
 */
package com.syvero.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.syvero.contact.R;
import com.syvero.contact.bean.FriendUnConfirmFeed;
import com.syvero.contact.model.ContactStore;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.business.basicmodule.card.view.CardLevelActivity;
import com.syvero.toon.business.main.view.MainFunctionActivity;
import com.syvero.relationship.view.AddFriendActivity;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Adding friends: by card number or phone from the level screen, and the recommended cards after the first card. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    private StandInServer server;
    /**
     * User ids from addUser, used by requestsOf to read each user's incoming requests.
     */
    private String bob;
    private String carol;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.sceneCards.addCard("u1", "s1", "Alice", 1, null);                       // c_1001, number 100001
        bob = server.accounts.addUser("bob", "13800000002", "pw", "Bob", "340100199001010011").userId;
        server.sceneCards.addCard(bob, "s1", "Bob", 0, null);                           // c_1002, number 100002
        carol = server.accounts.addUser("carol", "13800000003", "pw", "Carol", "340100199001010022").userId;
        server.sceneCards.addCard(carol, "s1", "Carol", 1, null);                       // c_1003
        SharedPreferencesUtil.getInstance().putUserId("u1");
        // The user id and token stored together make u1 the signed-in user for the app's requests.
        SharedPreferencesUtil.getInstance().putToken("t1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 300 polls of 50 ms, about fifteen seconds, draining the main looper between polls;
        // assertTrue fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The new-friend requests the user has received, as the app's contact store reads them. */
    private static List<String> requestsOf(String userId) {
        // ContactStore reads for the stored user, so the id is switched to the target and set back
        // to u1 afterwards.
        SharedPreferencesUtil.getInstance().putUserId(userId);
        List<String> from = new ArrayList<>();
        for (FriendUnConfirmFeed request : ContactStore.getInstance().getUnReadNewFriends("")) {
            from.add(request.getFeedId() + " " + request.getTitle());
        }
        SharedPreferencesUtil.getInstance().putUserId("u1");
        return from;
    }

    private static void toastAfter(Runnable tap) throws Exception {
        // Without the reset, a toast left from an earlier step would end the wait before the new
        // one appears.
        ShadowToast.reset();
        tap.run();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void levelTaskFindsCardsByNumberOrPhoneAndAsksThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardLevelActivity.class).putExtra("feedId", "c_1001");
        CardLevelActivity level = Robolectric.buildActivity(CardLevelActivity.class, intent).setup().get();
        level.findViewById(com.syvero.card.R.id.card_level_add_friend).performClick();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class,
                shadowOf(level).getNextStartedActivity()).setup().get();
        final ListView found = (ListView) add.findViewById(R.id.add_friend_list);
        EditText keyword = (EditText) add.findViewById(R.id.add_friend_keyword);

        // 100002 is a card number, per the comment in setUp.
        keyword.setText("100002");
        add.findViewById(R.id.add_friend_search).performClick();
        waitFor(() -> found.getCount() == 1);
        assertEquals("Bob", found.getItemAtPosition(0));
        toastAfter(() -> found.performItemClick(null, 0, 0));
        assertEquals(add.getString(R.string.relationship_request_sent), ShadowToast.getTextOfLatestToast());

        // A phone number from setUp; the next wait checks the name as well as the count, because
        // the list still holds one row from the last search.
        keyword.setText("13800000003");
        add.findViewById(R.id.add_friend_search).performClick();
        waitFor(() -> "Carol".equals(found.getCount() == 1 ? found.getItemAtPosition(0) : null));
        toastAfter(() -> found.performItemClick(null, 0, 0));

        // One's own card can't be asked; an unknown number finds nothing.
        keyword.setText("100001");
        add.findViewById(R.id.add_friend_search).performClick();
        waitFor(() -> "Alice".equals(found.getCount() == 1 ? found.getItemAtPosition(0) : null));
        toastAfter(() -> found.performItemClick(null, 0, 0));
        assertEquals("no such card to add", ShadowToast.getTextOfLatestToast());
        keyword.setText("999");
        add.findViewById(R.id.add_friend_search).performClick();
        // An unknown number empties the list.
        waitFor(() -> found.getCount() == 0);

        // Each of the two other users has exactly one request, from c_1001; the refused own-card
        // request and the empty search added none.
        assertEquals("[c_1001 Alice]", requestsOf(bob).toString());
        assertEquals("[c_1001 Alice]", requestsOf(carol).toString());
    }

    @Test
    public void firstCardShowsTheRecommendedCardsThatCanBeAsked() throws Exception {
        // c_1002 is already a friend and c_1004 has already sent a request, so only c_1003 is left
        // for the recommended list.
        server.contacts.addFriend("c_1001", "c_1002", "Bob", "", "");
        String dave = server.accounts.addUser("dave", "13800000004", "pw", "Dave", "340100199001010033").userId;
        server.sceneCards.addCard(dave, "s1", "Dave", 0, null);                          // c_1004, has asked Alice
        server.contacts.addFriendRequest("c_1001", "c_1004", "Dave");
        Intent intent = new Intent().putExtra("isFirstCreateCard", true);
        Robolectric.buildActivity(MainFunctionActivity.class, intent).setup();
        // Waits for the dialog that holds the recommend list, not just for any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.recommend_card_list) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final ListView cards = (ListView) dialog.findViewById(R.id.recommend_card_list);
        assertEquals(1, cards.getCount());
        assertEquals("Carol", cards.getItemAtPosition(0));
        toastAfter(() -> cards.performItemClick(null, 0, 0));
        assertEquals(dialog.getContext().getString(R.string.relationship_request_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("[c_1001 Alice]", requestsOf(carol).toString());
        // Closing the dialog sends nothing, so the user already befriended still has no pending
        // request.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("[]", requestsOf(bob).toString());
    }
}
