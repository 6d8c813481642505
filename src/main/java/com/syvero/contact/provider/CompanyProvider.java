package com.syvero.contact.provider;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.contact.model.ContactStore;
import com.syvero.toon.router.provider.company.OrgCardEntity;
import com.syvero.toon.router.provider.company.StaffCardEntity;
import com.syvero.toon.router.provider.feed.TNPFeed;

import rx.Observable;
import rx.functions.Func0;

/**
 * toon://companyProvider: the cards of the company a card belongs to, from the company server.
 * Each Observable asks when subscribed and gives one item per card; none for a card in no company.
 */
@RouterModule(host = "companyProvider", scheme = "toon")
public class CompanyProvider implements IRouter {

    /** The organization cards of the company of the card feedId. */
    @RouterPath("/getListOrgCard")
    public Observable<OrgCardEntity> getListOrgCard(String feedId) {
        return companyCards(feedId, "2", OrgCardEntity.class);
    }

    /** The staff cards of the company of the card feedId. */
    @RouterPath("/getListStaffCard")
    public Observable<StaffCardEntity> getListStaffCard(String feedId) {
        return companyCards(feedId, "3", StaffCardEntity.class);
    }

    private static <T extends TNPFeed> Observable<T> companyCards(final String feedId, final String cardType,
                                                                  final Class<T> type) {
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                return Observable.from(ContactStore.getInstance().getCompanyCards(feedId, cardType, type));
            }
        });
    }
}
