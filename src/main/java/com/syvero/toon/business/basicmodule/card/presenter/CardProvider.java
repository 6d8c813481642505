package com.syvero.toon.business.basicmodule.card.presenter;

import android.app.Activity;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.contact.model.ContactStore;
import com.syvero.toon.business.basicmodule.card.mutual.OpenCardAssist;

/**
 * The card module's provider (toon://cardProvider), one of the classes PublicProviderUtils looks
 * providers up in.
 */
@RouterModule(host = "cardProvider", scheme = "toon")
public class CardProvider implements IRouter {

    /** Opens card creation; enterType "0" is a user without a card. */
    @RouterPath("/openCreateCard")
    public void openCreateCard(Activity activity, String enterType) {
        new OpenCardAssist().openCreateCard(activity, "", enterType, "", -1);
    }

    /** Reloads my personal cards; a failed request throws, which rejects the sync task. */
    @RouterPath("/incrementUpdateCardFeeds")
    public void incrementUpdateCardFeeds() {
        ContactStore.getInstance().syncCards("1");
    }

    /** Reloads my staff cards. */
    @RouterPath("/incrementUpdateStaffFeeds")
    public void incrementUpdateStaffFeeds() {
        ContactStore.getInstance().syncCards("3");
    }

    /** Reloads my organisation cards. */
    @RouterPath("/incrementUpdateOrgCardFeeds")
    public void incrementUpdateOrgCardFeeds() {
        ContactStore.getInstance().syncCards("2");
    }
}
