package com.syvero.contact.util;

/**
 * Customization keys of the contacts tab. A non-empty value switches the entry's default off:
 * CONTACT_SHOW_ORG hides the colleague entry, CONTACT_SHOW_COLLEAGUE shows it without checking
 * for a staff card, CONTACT_SHOW_CUSTOMER / CONTACT_SHOW_COOPERATIVE skip the server check.
 */
public class ContactStyleBasicConfigs {
    public static final String CONTACT_SHOW_ORG = "contact_show_org";
    public static final String CONTACT_SHOW_COLLEAGUE = "contact_show_colleague";
    public static final String CONTACT_SHOW_CUSTOMER = "contact_show_customer";
    public static final String CONTACT_SHOW_COOPERATIVE = "contact_show_cooperative";
}
