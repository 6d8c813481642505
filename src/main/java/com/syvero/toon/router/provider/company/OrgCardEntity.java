package com.syvero.toon.router.provider.company;

import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * An organization card of the company a card belongs to, as the company provider gives them.
 */
public class OrgCardEntity extends TNPFeed {
}
