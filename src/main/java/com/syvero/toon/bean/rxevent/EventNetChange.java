package com.syvero.toon.bean.rxevent;

/**
 * RxBus event: the network came up (isConnect true) or went down.
 */
public class EventNetChange {
    public boolean isConnect;

    public EventNetChange(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
