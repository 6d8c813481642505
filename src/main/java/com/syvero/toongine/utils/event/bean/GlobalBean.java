package com.syvero.toongine.utils.event.bean;

/**
 * A global event: the event code (e.g. 1000 JS listener ready, 400 share state) and its value.
 */
public class GlobalBean {

    private final int code;
    private final Value value;

    public GlobalBean(int code, Value value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public Value getValue() {
        return value;
    }
}
