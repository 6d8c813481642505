package com.syvero.contact.provider;

import android.app.Activity;
import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.contact.bean.FriendUnConfirmFeed;
import com.syvero.contact.model.ContactStore;
import com.syvero.relationship.view.AddFriendActivity;
import com.syvero.relationship.view.RecommendCardDialog;

import java.util.List;

/**
 * toon://relationshipProvider: new-friend requests; adding friends.
 */
@RouterModule(host = "relationshipProvider", scheme = "toon")
public class RelationshipProvider implements IRouter {

    /** The unread new-friend requests of the card myFeedId; "" or null for all the user's cards. */
    @RouterPath("/getUnReadNewFriend")
    public List<FriendUnConfirmFeed> getUnReadNewFriend(String myFeedId) {
        return ContactStore.getInstance().getUnReadNewFriends(myFeedId);
    }

    /** Opens the add-friend screen (find a card by its number or phone, ask it as a friend). */
    @RouterPath("/openAddFriend")
    public void openAddFriend(Activity activity) {
        activity.startActivity(new Intent(activity, AddFriendActivity.class));
    }

    /** Shows the cards the server recommends, each can be asked as a friend. */
    @RouterPath("/showRecommendCardDialog")
    public void showRecommendCardDialog(Activity activity) {
        RecommendCardDialog.show(activity);
    }
}
