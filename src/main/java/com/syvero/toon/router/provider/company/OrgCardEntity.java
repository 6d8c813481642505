package com.syvero.toon.router.provider.company;

/**
 * The organization cards a card belongs to, as the company provider gives them.
 */
public class OrgCardEntity {
}
