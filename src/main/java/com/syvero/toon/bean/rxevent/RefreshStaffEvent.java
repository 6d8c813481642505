package com.syvero.toon.bean.rxevent;

/**
 * RxBus event: the user's staff cards (colleagues) changed.
 */
public class RefreshStaffEvent {
}
