package com.syvero.toon.common.toontnp.common;

/**
 * The "meta" part of every server reply: code 0 means success, any other code is a server error
 * described by message.
 */
public class MetaBean {

    private int code;
    private String message;

    public MetaBean() {
    }

    public MetaBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "{\"code\":" + code + ",\"message\":\"" + (message == null ? "" : message) + "\"}";
    }
}
