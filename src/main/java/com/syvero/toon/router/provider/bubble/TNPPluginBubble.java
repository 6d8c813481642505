package com.syvero.toon.router.provider.bubble;

import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * A contact's bubble (unread mark) as the contact store keeps it for a feed. Only
 * IContactFriendDBModel names it so far, and nothing implements that contract yet, so it carries
 * no members of its own.
 */
public class TNPPluginBubble extends TNPFeed {
}
