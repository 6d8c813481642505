package com.syvero.network.utils.errorcode;

/**
 * The text shown for a server error code.
 */
public class ErrorCodeMessage {

    public final int code;
    public final String userMessage;

    public ErrorCodeMessage(int code, String userMessage) {
        this.code = code;
        this.userMessage = userMessage;
    }
}
