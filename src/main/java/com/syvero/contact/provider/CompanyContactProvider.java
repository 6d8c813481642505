package com.syvero.contact.provider;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.contact.model.ContactStore;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * toon://companyContactProvider: which company lists the contacts tab offers, and the colleague
 * refresh. The list screens themselves are not part of this app fragment: their paths are not
 * served, so opening them is rejected.
 */
@RouterModule(host = "companyContactProvider", scheme = "toon")
public class CompanyContactProvider implements IRouter {

    @RouterPath("/isShowCustomerList")
    public Boolean isShowCustomerList(String feedId) {
        return ContactStore.getInstance().hasCompanyList(feedId, "customer");
    }

    @RouterPath("/isShowCooperativeList")
    public Boolean isShowCooperativeList(String feedId) {
        return ContactStore.getInstance().hasCompanyList(feedId, "cooperative");
    }

    /** The colleagues of my staff card (the other cards of its company); empty when unknown. */
    @RouterPath("/getColleaguesByMyFeedId")
    public List<TNPFeed> getColleaguesByMyFeedId(String myFeedId) {
        return ContactStore.getInstance().getColleagues(myFeedId);
    }

    /** Reloads the cards (staff cards among them) and contacts from the servers. */
    @RouterPath("/updateAllColleagueFeed")
    public void updateAllColleagueFeed() {
        ContactStore.getInstance().sync();
    }
}
