package com.syvero.toon.bean.rxevent;

/**
 * RxBus event: register the phone-contacts observer again (e.g. after its permission came).
 */
public class ResetContactsMonitorEvent {
}
