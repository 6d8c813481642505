package com.syvero.contact.bean;

/**
 * RxBus event: the new-friend counts changed, so the contacts tab redraws its red point and card
 * panel entry.
 */
public class RefreshRedPointEvent {
}
