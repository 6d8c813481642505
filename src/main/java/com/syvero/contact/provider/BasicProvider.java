/*
 * Serves the router path returning all of the user's cards from ContactStore, staff cards
 * included, optionally ordered by title.
 */
package com.syvero.contact.provider;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.contact.model.ContactStore;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * toon://basicProvider: the user's card holder.
 */
@RouterModule(host = "basicProvider", scheme = "toon")
public class BasicProvider implements IRouter {

    /** All my cards, staff cards included; with isSort, ordered by title. */
    @RouterPath("/getAllMyCards")
    public List<TNPFeed> getAllMyCards(boolean isSort) {
        List<TNPFeed> cards = ContactStore.getInstance().getMyCards(true);
        if (isSort) {
            // A Collator for Locale.CHINA orders titles by that locale's collation rules rather
            // than by raw character codes.
            final Collator collator = Collator.getInstance(Locale.CHINA);
            Collections.sort(cards, new Comparator<TNPFeed>() {
                @Override
                public int compare(TNPFeed a, TNPFeed b) {
                    // Null titles compare as empty strings, so they sort ahead of any titled card
                    // instead of throwing.
                    return collator.compare(a.getTitle() == null ? "" : a.getTitle(), b.getTitle() == null ? "" : b.getTitle());
                }
            });
        }
        return cards;
    }
}
