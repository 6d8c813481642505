package com.syvero.toon.common.exception;

/**
 * The error every network call hands to its subscribers. type tells where it came from (see the
 * TYPE_ constants), errorCode is the server's meta code or -1, and getMessage() the server's
 * message or the cause's text.
 */
public class RxError extends Exception {

    /** No reply meta, or a failure with no code. */
    public static final int TYPE_UNKNOWN = -1;
    /** The server answered with a meta code other than 0. */
    public static final int TYPE_SERVER = 1;
    /** The request did not get through: connection, timeout, HTTP status, cancel. */
    public static final int TYPE_NETWORK = 2;
    /** The reply could not be read as the expected JSON. */
    public static final int TYPE_PARSE = 3;

    public final int type;
    public final int errorCode;

    private RxError(int type, int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
        this.errorCode = errorCode;
    }

    public static RxError create(int type, int errorCode) {
        return new RxError(type, errorCode, null, null);
    }

    public static RxError create(int type, int errorCode, String message) {
        return new RxError(type, errorCode, message, null);
    }

    public static RxError create(int type, int errorCode, String message, Throwable cause) {
        return new RxError(type, errorCode, message, cause);
    }
}
