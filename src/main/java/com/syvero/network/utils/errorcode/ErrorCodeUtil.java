package com.syvero.network.utils.errorcode;

import android.util.SparseArray;

/**
 * The user-facing texts of the error codes the app knows.
 */
public class ErrorCodeUtil {

    private static final String DEFAULT_MESSAGE = "操作失败，请稍后重试";
    private static final SparseArray<ErrorCodeMessage> MESSAGES = new SparseArray<>();

    static {
        add(-1, "网络异常，请检查网络后重试");
        add(100301, "账号或密码错误");
        add(100401, "登录已失效，请重新登录");
        add(120003, "内容不存在");
        add(120006, "内容已删除");
        add(120009, "内容已屏蔽");
        add(500001, "内容已删除");
        add(200201, "该群聊不存在");
    }

    private static void add(int code, String message) {
        MESSAGES.put(code, new ErrorCodeMessage(code, message));
    }

    /**
     * The text of a known code; null for an unknown one.
     */
    public static ErrorCodeMessage getString(int code) {
        return MESSAGES.get(code);
    }

    /**
     * The text of a code; a general failure text for an unknown one (never null).
     */
    public static ErrorCodeMessage getMessage(int code) {
        ErrorCodeMessage message = MESSAGES.get(code);
        return message != null ? message : new ErrorCodeMessage(code, DEFAULT_MESSAGE);
    }
}
