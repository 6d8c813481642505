package com.syvero.toon.bean.rxevent;

/**
 * RxBus event for the contacts tab; obj names what to recheck ("customer" or "cooper").
 */
public class RefreshContactEvent {

    private Object obj;

    public RefreshContactEvent(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
