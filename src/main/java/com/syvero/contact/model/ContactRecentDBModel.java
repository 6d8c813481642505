package com.syvero.contact.model;

import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.List;

/**
 * Recent contacts: the friends opened from the contacts tab, most often opened first.
 */
public class ContactRecentDBModel {

    public List<TNPFeed> getContactRecent(int count) {
        return ContactStore.getInstance().getRecentFriends(count);
    }
}
