package com.syvero.toon.router.provider.company;

import com.syvero.toon.router.provider.feed.TNPFeed;

/**
 * A staff card of the company a card belongs to, as the company provider gives them.
 */
public class StaffCardEntity extends TNPFeed {
}
