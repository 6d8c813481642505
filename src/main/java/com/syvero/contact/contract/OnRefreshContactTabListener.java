package com.syvero.contact.contract;

/**
 * The tab host of the contacts tab: asked to refresh that tab's badge.
 */
public interface OnRefreshContactTabListener {

    void reFreshContactTab();
}
