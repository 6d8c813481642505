package com.syvero.toon.business.basicmodule.card.presenter;

/**
 * The card module's provider, one of the classes PublicProviderUtils looks providers up in.
 */
public class CardProvider {
}
