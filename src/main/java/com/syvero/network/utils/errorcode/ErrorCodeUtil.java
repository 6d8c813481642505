package com.syvero.network.utils.errorcode;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns the servers' error codes into the text shown to the user. The table is learnt from the
 * replies: every reply whose meta code is not 0 records its code and message (see
 * ToonServiceRxWrapper); codes never seen get a generic text.
 */
public class ErrorCodeUtil {

    /** The user-facing text of one code. */
    public static class ErrorCode {
        public final int code;
        public final String userMessage;

        ErrorCode(int code, String userMessage) {
            this.code = code;
            this.userMessage = userMessage;
        }
    }

    private static final String NETWORK_ERROR = "网络异常，请稍后重试";
    private static final String UNKNOWN_ERROR = "操作失败，请稍后重试";

    private static final Map<Integer, String> MESSAGES = new ConcurrentHashMap<>();

    /** Records the server's message for a code. */
    public static void record(int code, String message) {
        if (code != 0 && !TextUtils.isEmpty(message)) {
            MESSAGES.put(code, message);
        }
    }

    public static ErrorCode getMessage(int code) {
        return new ErrorCode(code, getString(code));
    }

    public static String getString(int code) {
        String message = MESSAGES.get(code);
        if (message != null) {
            return message;
        }
        return code == -1 ? NETWORK_ERROR : UNKNOWN_ERROR + "(" + code + ")";
    }
}
