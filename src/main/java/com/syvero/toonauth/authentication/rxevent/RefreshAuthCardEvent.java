package com.syvero.toonauth.authentication.rxevent;

/**
 * RxBus event: the authentication card changed, so card pages reload.
 */
public class RefreshAuthCardEvent {
}
