package com.syvero.toon.router.provider.company;

/**
 * The staff cards of a card, as the company provider gives them.
 */
public class StaffCardEntity {
}
