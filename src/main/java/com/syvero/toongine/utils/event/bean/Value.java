package com.syvero.toongine.utils.event.bean;

/**
 * The payload of a global event: a result code, a message and data.
 */
public class Value {

    private final int code;
    private final String msg;
    private final String data;

    public Value(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
